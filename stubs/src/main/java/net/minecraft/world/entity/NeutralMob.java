// Stand-in for the game's NeutralMob: mobs that only attack when angered.
package net.minecraft.world.entity;

public interface NeutralMob {
}
