// Stand-in for the game's ResolvableProfile component: the player name a head belongs to.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.Optional;

public record ResolvableProfile(Optional<String> name) {
    // Saved as the plain name, as "give player_head 1 {\"minecraft:profile\": \"Steve\"}" would write it.
    public static final Codec<ResolvableProfile> CODEC = Codec.STRING.xmap(name -> new ResolvableProfile(Optional.of(name)), profile -> profile.name().orElse(""));
}
