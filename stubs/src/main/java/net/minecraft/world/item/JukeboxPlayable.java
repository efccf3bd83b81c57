// Stand-in for the game's JukeboxPlayable component: the song a disc plays, saved as the song's sound event id.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.world.item.component.InstrumentComponent;

public record JukeboxPlayable(Holder<JukeboxSong> song) {
    public static final Codec<JukeboxPlayable> CODEC = InstrumentComponent.SOUND_CODEC.xmap(
            sound -> new JukeboxPlayable(Holder.direct(new JukeboxSong(sound))), playable -> playable.song().value().soundEvent());
}
