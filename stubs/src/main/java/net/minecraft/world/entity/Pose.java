// Stand-in for the game's Pose: an entity's body pose.
package net.minecraft.world.entity;

public enum Pose { STANDING, SLEEPING, DYING }
