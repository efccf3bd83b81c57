// Stand-in for the game's Relative: which teleport coordinates are relative.
package net.minecraft.world.entity;

public enum Relative {}
