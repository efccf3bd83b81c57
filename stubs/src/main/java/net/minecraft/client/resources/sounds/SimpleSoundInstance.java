// Stand-in for the game's SimpleSoundInstance: a one-shot sound; forUI plays it unplaced, for the listener only.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends SoundInstance {
    private SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch) {
        super(sound, source, RandomSource.create());
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, SoundSource.UI, volume, pitch);
        instance.relative = true;
        instance.attenuation = Attenuation.NONE;
        return instance;
    }

    public static SimpleSoundInstance at(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        SimpleSoundInstance instance = new SimpleSoundInstance(sound, source, volume, pitch);
        instance.x = x;
        instance.y = y;
        instance.z = z;
        return instance;
    }
}
