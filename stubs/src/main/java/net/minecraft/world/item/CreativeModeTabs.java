// Stand-in for the game's CreativeModeTabs: the vanilla category tabs, each listing the items of this small table.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import static net.minecraft.world.item.Items.*;

public final class CreativeModeTabs {
    /**
     * This stub registers only this tab, with a fixed item list, while the game registers many
     * tabs and builds their contents per feature flags.
     */
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients", STICK, STRING, FEATHER, LEATHER, PAPER, BOOK,
            WHEAT, SUGAR, BONE, BONE_MEAL, GUNPOWDER, SLIME_BALL, COAL, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, COPPER_INGOT, DIAMOND, EMERALD,
            NETHERITE_INGOT, GLASS_BOTTLE, BLAZE_ROD, GHAST_TEAR, ENDER_EYE, ENDER_PEARL, PRISMARINE_SHARD, ENCHANTED_BOOK, WHITE_DYE,
            ORANGE_DYE, MAGENTA_DYE, LIGHT_BLUE_DYE, YELLOW_DYE, LIME_DYE, PINK_DYE, GRAY_DYE, LIGHT_GRAY_DYE, CYAN_DYE, PURPLE_DYE,
            BLUE_DYE, BROWN_DYE, GREEN_DYE, RED_DYE, BLACK_DYE);

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name, Item... items) {
        List<Item> listed = List.of(items);
        return register(name, new CreativeModeTab(Component.translatable("itemGroup." + name), CreativeModeTab.Type.CATEGORY,
                (parameters, output) -> listed.forEach(output::accept)));
    }

    private static ResourceKey<CreativeModeTab> register(String name, CreativeModeTab tab) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab);
        return key;
    }
}
