// Stand-in for the game's Fireworks component: a rocket's flight duration.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Fireworks(int flightDuration) {
    public static final Codec<Fireworks> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("flight_duration", 0).forGetter(Fireworks::flightDuration)
    ).apply(i, Fireworks::new));
}
