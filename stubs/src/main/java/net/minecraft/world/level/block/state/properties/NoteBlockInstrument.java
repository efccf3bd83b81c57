// Stand-in for the game's NoteBlockInstrument: the instrument a block gives a note block, with its sound.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, HAT, BASS, BELL, CHIME, IRON_XYLOPHONE, DIDGERIDOO, BIT, PLING;

    private Holder<SoundEvent> sound;

    /**
     * A missing sound is registered on first use here, while the game's instruments come with
     * fixed sound holders.
     */
    public Holder<SoundEvent> getSoundEvent() {
        if (sound == null) {
            Identifier id = Identifier.withDefaultNamespace("block.note_block." + name().toLowerCase(Locale.ROOT));
            sound = BuiltInRegistries.SOUND_EVENT.get(id).<Holder<SoundEvent>>map(h -> h)
                    .orElseGet(() -> Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id)));
        }
        return sound;
    }
}
