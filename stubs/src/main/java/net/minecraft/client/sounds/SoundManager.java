// Stand-in for the game's SoundManager: records what is played and ticks playing tickable sounds until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Lines the text game prints (and may clear): "play ..." and "stop ...". */
    public final List<String> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        played.add("play " + sound);
        if (sound instanceof AbstractTickableSoundInstance tickable) playing.add(tickable);
    }

    public void tick() {
        playing.removeIf(sound -> {
            if (sound.canPlaySound()) sound.tick();
            boolean done = sound.isStopped() || !sound.canPlaySound();
            if (done) played.add("stop " + sound.getSound().location());
            return done;
        });
    }
}
