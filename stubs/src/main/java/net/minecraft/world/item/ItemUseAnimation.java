// Stand-in for the game's ItemUseAnimation: how a held item is shown while in use.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.Locale;

public enum ItemUseAnimation {
    NONE, EAT, DRINK;

    public static final Codec<ItemUseAnimation> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), a -> a.name().toLowerCase(Locale.ROOT));
}
