// Stand-in for the game's SoundInstance: a sound to play with its category, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import java.util.Locale;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected boolean relative;
    protected Attenuation attenuation = Attenuation.LINEAR;

    /**
     * The random source is dropped here, while the game keeps it on the instance.
     */
    protected SoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    public boolean canPlaySound() {
        return true;
    }

    public SoundEvent getSound() {
        return sound;
    }

    @Override
    public String toString() {
        String where = relative ? "" : String.format(Locale.ROOT, " at (%.1f, %.1f, %.1f)", x, y, z);
        return String.format(Locale.ROOT, "%s [%s] volume %.2f pitch %.2f%s%s", sound.location(), source.name().toLowerCase(Locale.ROOT), volume, pitch, where, looping ? " looping" : "");
    }

    public enum Attenuation { NONE, LINEAR }
}
