// Stand-in for the game's EntitySpawnReason: why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, SPAWN_ITEM_USE, COMMAND, TRIGGERED, EVENT, LOAD }
