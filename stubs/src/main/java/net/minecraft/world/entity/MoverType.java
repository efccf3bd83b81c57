// Stand-in for the game's MoverType: what caused a move.
package net.minecraft.world.entity;

public enum MoverType { SELF }
