// Stand-in for the game's InstrumentComponent: the instrument a horn plays, saved as its sound event id.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Instrument;

public record InstrumentComponent(Holder<Instrument> instrument) {
    public static final Codec<Holder<SoundEvent>> SOUND_CODEC = BuiltInRegistries.SOUND_EVENT.holderByNameCodec();
    public static final Codec<InstrumentComponent> CODEC = SOUND_CODEC.xmap(
            sound -> new InstrumentComponent(Holder.direct(new Instrument(sound))), component -> component.instrument().value().soundEvent());
}
