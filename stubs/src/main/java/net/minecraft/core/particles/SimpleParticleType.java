// Stand-in for the game's SimpleParticleType: a particle type without parameters, usable as its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
