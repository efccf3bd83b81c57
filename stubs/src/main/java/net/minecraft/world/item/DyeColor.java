// Stand-in for the game's DyeColor: the sixteen dye colours with their numeric ids, saved by name.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.Locale;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public static final Codec<DyeColor> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), DyeColor::getName);

    public int getId() { return ordinal(); }

    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
