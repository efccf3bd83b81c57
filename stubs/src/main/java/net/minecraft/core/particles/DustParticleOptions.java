// Stand-in for the game's DustParticleOptions: a coloured dust particle.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public String toString() { return "minecraft:dust[" + String.format("#%06X", color) + ", " + scale + "]"; }
}
