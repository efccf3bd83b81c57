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
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks", STONE, COBBLESTONE, OAK_PLANKS, OAK_LOG,
            STONE_BRICKS, CRACKED_STONE_BRICKS, GLASS, COPPER_BLOCK, WAXED_COPPER_BLOCK, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK);
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = register("natural_blocks", GRASS_BLOCK, DIRT, SAND, OAK_LEAVES, BIRCH_LEAVES,
            OAK_SAPLING, POPPY, DANDELION, CORNFLOWER, WITHER_ROSE, OXEYE_DAISY, ICE, PACKED_ICE, BLUE_ICE, SNOW_BLOCK, NETHERRACK, END_STONE,
            OBSIDIAN, CRYING_OBSIDIAN, PUMPKIN, MELON, BROWN_MUSHROOM, RED_MUSHROOM, MAGMA_BLOCK, AMETHYST_CLUSTER, FIREFLY_BUSH, BEDROCK,
            SPONGE, WET_SPONGE, HONEY_BLOCK, SLIME_BLOCK, CHORUS_FLOWER, WHEAT_SEEDS, BEETROOT_SEEDS, MELON_SEEDS, PUMPKIN_SEEDS,
            TORCHFLOWER_SEEDS, PITCHER_POD, NETHER_WART);
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks", TORCH, GLOWSTONE, SEA_LANTERN, END_ROD,
            SHULKER_BOX, RED_BED, PLAYER_HEAD, DRAGON_EGG, JUKEBOX, ANVIL, HEAVY_CORE, CAKE);
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = register("redstone_blocks", REDSTONE, DISPENSER, DROPPER, PISTON,
            NOTE_BLOCK, TNT, SCULK_SENSOR, LIGHTNING_ROD);
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities", IRON_AXE, DIAMOND_PICKAXE,
            NETHERITE_HOE, SHEARS, FLINT_AND_STEEL, FISHING_ROD, BUCKET, WATER_BUCKET, LAVA_BUCKET, SPYGLASS, BUNDLE, FIREWORK_ROCKET,
            MUSIC_DISC_CAT, GOAT_HORN, NAME_TAG);
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", WOODEN_SWORD, IRON_SWORD, BOW, ARROW, MACE, TRIDENT,
            IRON_HELMET, IRON_CHESTPLATE, DIAMOND_BOOTS, TOTEM_OF_UNDYING, SNOWBALL, EGG, WIND_CHARGE);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = register("food_and_drinks", APPLE, GOLDEN_APPLE, BREAD, BEEF,
            COOKED_BEEF, BAKED_POTATO, CARROT, POTATO, BEETROOT, MELON_SLICE, COOKIE, COD, COOKED_COD, ROTTEN_FLESH, SPIDER_EYE, CHORUS_FRUIT,
            PUFFERFISH, MUSHROOM_STEW, SUSPICIOUS_STEW, HONEY_BOTTLE, POTION);
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients", STICK, STRING, FEATHER, LEATHER, PAPER, BOOK,
            WHEAT, SUGAR, BONE, BONE_MEAL, GUNPOWDER, SLIME_BALL, COAL, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, COPPER_INGOT, DIAMOND, EMERALD,
            NETHERITE_INGOT, GLASS_BOTTLE, BLAZE_ROD, GHAST_TEAR, ENDER_EYE, ENDER_PEARL, PRISMARINE_SHARD, ENCHANTED_BOOK, WHITE_DYE,
            ORANGE_DYE, MAGENTA_DYE, LIGHT_BLUE_DYE, YELLOW_DYE, LIME_DYE, PINK_DYE, GRAY_DYE, LIGHT_GRAY_DYE, CYAN_DYE, PURPLE_DYE,
            BLUE_DYE, BROWN_DYE, GREEN_DYE, RED_DYE, BLACK_DYE);
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = register("spawn_eggs", PIG_SPAWN_EGG, COW_SPAWN_EGG, SHEEP_SPAWN_EGG,
            CHICKEN_SPAWN_EGG, ZOMBIE_SPAWN_EGG, SKELETON_SPAWN_EGG, CREEPER_SPAWN_EGG, SPIDER_SPAWN_EGG, WOLF_SPAWN_EGG, ENDERMAN_SPAWN_EGG);
    /** Operator blocks are only listed for players with game master permission. */
    public static final ResourceKey<CreativeModeTab> OP_BLOCKS = register("op_blocks", new CreativeModeTab(Component.translatable("itemGroup.op"),
            CreativeModeTab.Type.CATEGORY, (parameters, output) -> { if (parameters.hasPermissions()) output.accept(LIGHT); }));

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
