// Stand-in for the game's Items: a small table of vanilla items with the properties the mod reads (food, durability, stack size, rarity, block, spawn egg, dye, sound components).
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * A plain Item here, whereas in the game air is an AirItem bound to the air block.
     */
    public static final Item AIR = item("air", new Item.Properties());
    // blocks
    public static final Item STONE = block(Blocks.STONE), DIRT = block(Blocks.DIRT);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS), OAK_LOG = block(Blocks.OAK_LOG), OAK_LEAVES = block(Blocks.OAK_LEAVES), BIRCH_LEAVES = block(Blocks.BIRCH_LEAVES);
    public static final Item GLASS = block(Blocks.GLASS), BEDROCK = block(Blocks.BEDROCK), NETHERRACK = block(Blocks.NETHERRACK), END_STONE = block(Blocks.END_STONE);
    public static final Item SPONGE = block(Blocks.SPONGE), WET_SPONGE = block(Blocks.WET_SPONGE), DISPENSER = block(Blocks.DISPENSER), DROPPER = block(Blocks.DROPPER);
    public static final Item TORCH = block(Blocks.TORCH), GLOWSTONE = block(Blocks.GLOWSTONE), SEA_LANTERN = block(Blocks.SEA_LANTERN), LIGHT = block(Blocks.LIGHT, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS), CRACKED_STONE_BRICKS = block(Blocks.CRACKED_STONE_BRICKS);
    public static final Item POPPY = block(Blocks.POPPY), DANDELION = block(Blocks.DANDELION), CORNFLOWER = block(Blocks.CORNFLOWER), WITHER_ROSE = block(Blocks.WITHER_ROSE), OXEYE_DAISY = block(Blocks.OXEYE_DAISY);
    public static final Item SHULKER_BOX = block(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1).component(DataComponents.CONTAINER, new ItemContainerContents(List.of())));
    public static final Item DRAGON_EGG = block(Blocks.DRAGON_EGG, new Item.Properties().rarity(Rarity.EPIC)), CRYING_OBSIDIAN = block(Blocks.CRYING_OBSIDIAN), OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item ICE = block(Blocks.ICE), PACKED_ICE = block(Blocks.PACKED_ICE), BLUE_ICE = block(Blocks.BLUE_ICE), SNOW_BLOCK = block(Blocks.SNOW_BLOCK);
    public static final Item HONEY_BLOCK = block(Blocks.HONEY_BLOCK), SLIME_BLOCK = block(Blocks.SLIME_BLOCK), PUMPKIN = block(Blocks.PUMPKIN), MELON = block(Blocks.MELON);
    public static final Item COPPER_BLOCK = block(Blocks.COPPER_BLOCK), WAXED_COPPER_BLOCK = block(Blocks.WAXED_COPPER_BLOCK), IRON_BLOCK = block(Blocks.IRON_BLOCK), GOLD_BLOCK = block(Blocks.GOLD_BLOCK);
    public static final Item DIAMOND_BLOCK = block(Blocks.DIAMOND_BLOCK), EMERALD_BLOCK = block(Blocks.EMERALD_BLOCK), HEAVY_CORE = block(Blocks.HEAVY_CORE, new Item.Properties().rarity(Rarity.EPIC));
    public static final Item NOTE_BLOCK = block(Blocks.NOTE_BLOCK), PISTON = block(Blocks.PISTON), RED_BED = block(Blocks.RED_BED, new Item.Properties().stacksTo(1));
    public static final Item PLAYER_HEAD = block(Blocks.PLAYER_HEAD, new Item.Properties().rarity(Rarity.UNCOMMON)), REDSTONE = item("redstone", Blocks.REDSTONE_WIRE);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING), BROWN_MUSHROOM = block(Blocks.BROWN_MUSHROOM), RED_MUSHROOM = block(Blocks.RED_MUSHROOM);
    public static final Item MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK), JUKEBOX = block(Blocks.JUKEBOX), END_ROD = block(Blocks.END_ROD), AMETHYST_CLUSTER = block(Blocks.AMETHYST_CLUSTER);
    public static final Item FIREFLY_BUSH = block(Blocks.FIREFLY_BUSH), SCULK_SENSOR = block(Blocks.SCULK_SENSOR), LIGHTNING_ROD = block(Blocks.LIGHTNING_ROD), ANVIL = block(Blocks.ANVIL);
    public static final Item CAKE = block(Blocks.CAKE, new Item.Properties().stacksTo(1));
    public static final Item BARRIER = block(Blocks.BARRIER, new Item.Properties().rarity(Rarity.EPIC));
    // seeds and crops (block items planting their crop)
    public static final Item WHEAT_SEEDS = item("wheat_seeds", Blocks.WHEAT), BEETROOT_SEEDS = item("beetroot_seeds", Blocks.BEETROOTS), MELON_SEEDS = item("melon_seeds", Blocks.MELON_STEM);
    public static final Item PUMPKIN_SEEDS = item("pumpkin_seeds", Blocks.PUMPKIN_STEM), TORCHFLOWER_SEEDS = item("torchflower_seeds", Blocks.TORCHFLOWER_CROP), PITCHER_POD = item("pitcher_pod", Blocks.PITCHER_CROP);
    public static final Item NETHER_WART = item("nether_wart", Blocks.NETHER_WART);
    public static final Item CARROT = item("carrot", Blocks.CARROTS, new Item.Properties().food(new FoodProperties(3, 3.6F, false)));
    public static final Item POTATO = item("potato", Blocks.POTATOES, new Item.Properties().food(new FoodProperties(1, 0.6F, false)));
    // food
    public static final Item APPLE = food("apple", 4, 2.4F), BREAD = food("bread", 5, 6.0F), BEEF = food("beef", 3, 1.8F), COOKED_BEEF = food("cooked_beef", 8, 12.8F);
    public static final Item BAKED_POTATO = food("baked_potato", 5, 6.0F), BEETROOT = food("beetroot", 1, 1.2F), MELON_SLICE = food("melon_slice", 2, 1.2F), COOKIE = food("cookie", 2, 0.4F);
    public static final Item COD = food("cod", 2, 0.4F), COOKED_COD = food("cooked_cod", 5, 6.0F), ROTTEN_FLESH = food("rotten_flesh", 4, 0.8F), SPIDER_EYE = food("spider_eye", 2, 3.2F);
    /**
     * No consume effect is attached, so eating it teleports nobody, unlike the game's chorus
     * fruit.
     */
    public static final Item CHORUS_FRUIT = item("chorus_fruit", new Item.Properties().food(new FoodProperties(4, 2.4F, true)));
    public static final Item PUFFERFISH = item("pufferfish", new Item.Properties().food(new FoodProperties(1, 0.2F, false), effects(
            new MobEffectInstance(MobEffects.POISON, 1200, 1), new MobEffectInstance(MobEffects.HUNGER, 300, 2), new MobEffectInstance(MobEffects.NAUSEA, 300, 0))));
    public static final Item GOLDEN_APPLE = item("golden_apple", new Item.Properties().rarity(Rarity.RARE).food(new FoodProperties(4, 9.6F, true), effects(
            new MobEffectInstance(MobEffects.REGENERATION, 100, 1), new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0))));
    public static final Item MUSHROOM_STEW = item("mushroom_stew", new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2F, false)));
    public static final Item SUSPICIOUS_STEW = item("suspicious_stew", new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2F, true))
            .component(DataComponents.SUSPICIOUS_STEW_EFFECTS, new SuspiciousStewEffects(List.of())));
    /**
     * Only the plain drink consumable is set, so drinking cures no poison, unlike the game's honey
     * bottle.
     */
    public static final Item HONEY_BOTTLE = item("honey_bottle", new Item.Properties().stacksTo(16).food(new FoodProperties(6, 1.2F, true), Consumable.drink()));
    public static final Item POTION = item("potion", new Item.Properties().stacksTo(1).component(DataComponents.CONSUMABLE, Consumable.drink())
            .component(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER)));
    // dyes
    public static final Item WHITE_DYE = dye(DyeColor.WHITE), ORANGE_DYE = dye(DyeColor.ORANGE), MAGENTA_DYE = dye(DyeColor.MAGENTA), LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW), LIME_DYE = dye(DyeColor.LIME), PINK_DYE = dye(DyeColor.PINK), GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY), CYAN_DYE = dye(DyeColor.CYAN), PURPLE_DYE = dye(DyeColor.PURPLE), BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN), GREEN_DYE = dye(DyeColor.GREEN), RED_DYE = dye(DyeColor.RED), BLACK_DYE = dye(DyeColor.BLACK);
    // spawn eggs
    public static final Item PIG_SPAWN_EGG = egg(EntityTypes.PIG), COW_SPAWN_EGG = egg(EntityTypes.COW), SHEEP_SPAWN_EGG = egg(EntityTypes.SHEEP), CHICKEN_SPAWN_EGG = egg(EntityTypes.CHICKEN);
    public static final Item ZOMBIE_SPAWN_EGG = egg(EntityTypes.ZOMBIE), SKELETON_SPAWN_EGG = egg(EntityTypes.SKELETON), CREEPER_SPAWN_EGG = egg(EntityTypes.CREEPER);
    public static final Item SPIDER_SPAWN_EGG = egg(EntityTypes.SPIDER), WOLF_SPAWN_EGG = egg(EntityTypes.WOLF), ENDERMAN_SPAWN_EGG = egg(EntityTypes.ENDERMAN);
    // materials
    public static final Item STICK = item("stick"), STRING = item("string"), FEATHER = item("feather"), LEATHER = item("leather"), PAPER = item("paper"), BOOK = item("book");
    public static final Item WHEAT = item("wheat"), SUGAR = item("sugar"), BONE = item("bone"), BONE_MEAL = item("bone_meal"), GUNPOWDER = item("gunpowder"), SLIME_BALL = item("slime_ball");
    public static final Item COAL = item("coal"), IRON_INGOT = item("iron_ingot"), GOLD_INGOT = item("gold_ingot"), GOLD_NUGGET = item("gold_nugget"), COPPER_INGOT = item("copper_ingot");
    public static final Item DIAMOND = item("diamond"), EMERALD = item("emerald"), NETHERITE_INGOT = item("netherite_ingot"), GLASS_BOTTLE = item("glass_bottle"), BLAZE_ROD = item("blaze_rod");
    public static final Item GHAST_TEAR = item("ghast_tear"), ENDER_EYE = item("ender_eye"), ENDER_PEARL = item("ender_pearl", new Item.Properties().stacksTo(16)), ARROW = item("arrow");
    public static final Item SNOWBALL = item("snowball", new Item.Properties().stacksTo(16)), EGG = item("egg", new Item.Properties().stacksTo(16)), WIND_CHARGE = item("wind_charge");
    public static final Item PRISMARINE_SHARD = item("prismarine_shard"), NAME_TAG = item("name_tag"), BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = item("water_bucket", new Item.Properties().stacksTo(1)), LAVA_BUCKET = item("lava_bucket", new Item.Properties().stacksTo(1));
    // tools, armour and special items
    public static final Item WOODEN_SWORD = tool("wooden_sword", 59), IRON_SWORD = tool("iron_sword", 250), DIAMOND_PICKAXE = tool("diamond_pickaxe", 1561), IRON_AXE = tool("iron_axe", 250);
    public static final Item NETHERITE_HOE = tool("netherite_hoe", 2031), SHEARS = tool("shears", 238), FLINT_AND_STEEL = tool("flint_and_steel", 64), FISHING_ROD = tool("fishing_rod", 64);
    public static final Item BOW = tool("bow", 384), MACE = item("mace", new Item.Properties().durability(500).rarity(Rarity.EPIC)), TRIDENT = item("trident", new Item.Properties().durability(250).rarity(Rarity.RARE));
    public static final Item DIAMOND_BOOTS = tool("diamond_boots", 429);
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item SPYGLASS = item("spyglass", new Item.Properties().stacksTo(1));
    public static final Item BUNDLE = item("bundle", new Item.Properties().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of())));
    public static final Item FIREWORK_ROCKET = item("firework_rocket", new Item.Properties().component(DataComponents.FIREWORKS, new Fireworks(1)));
    public static final Item MUSIC_DISC_CAT = item("music_disc_cat", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
            .component(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(Holder.direct(new JukeboxSong(SoundEvents.MUSIC_DISC_CAT)))));
    public static final Item GOAT_HORN = item("goat_horn", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
            .component(DataComponents.INSTRUMENT, new InstrumentComponent(Holder.direct(new Instrument(SoundEvents.GOAT_HORN_SOUND_0)))));
    /**
     * Defaults to poison here, whereas the game's tipped arrow holds no potion until one is set.
     */
    public static final Item TIPPED_ARROW = item("tipped_arrow", new Item.Properties().component(DataComponents.POTION_CONTENTS, new PotionContents(Potions.POISON)));

    static {
        // Tags are bound once from these short fixed lists, whereas the game fills item tags from
        // data pack tag files when they load, with many more members.
        tag(ItemTags.LEAVES, OAK_LEAVES, BIRCH_LEAVES);
        tag(ItemTags.SAPLINGS, OAK_SAPLING);
        tag(ItemTags.FLOWERS, POPPY, DANDELION, CORNFLOWER, WITHER_ROSE, OXEYE_DAISY);
        // Plain items of other mods, named by -Dstandin.items=ns:path,... (a server with mods installed).
        for (String id : System.getProperty("standin.items", "").split(",")) {
            if (id.isBlank()) continue;
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.parse(id.strip()));
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
        }
    }

    private Items() {
    }

    private static void tag(TagKey<Item> tag, Item... items) {
        BuiltInRegistries.ITEM.bindTag(tag, Arrays.stream(items).map(item -> BuiltInRegistries.ITEM.get(BuiltInRegistries.ITEM.getKey(item)).orElseThrow()).toList());
    }

    private static Item item(String name) { return item(name, new Item.Properties()); }

    private static Item item(String name, Item.Properties properties) { return register(name, Item::new, properties); }

    private static Item item(String name, Block block) { return item(name, block, new Item.Properties()); }

    private static Item item(String name, Block block, Item.Properties properties) { return register(name, p -> new BlockItem(block, p), properties); }

    private static Item block(Block block) { return block(block, new Item.Properties()); }

    private static Item block(Block block, Item.Properties properties) { return item(BuiltInRegistries.BLOCK.getKey(block).getPath(), block, properties); }

    private static Item food(String name, int nutrition, float saturation) { return item(name, new Item.Properties().food(new FoodProperties(nutrition, saturation, false))); }

    private static Consumable effects(MobEffectInstance... effects) { return new Consumable(1.6F, ItemUseAnimation.EAT, SoundEvents.GENERIC_EAT, true, List.of(effects)); }

    private static Item tool(String name, int durability) { return item(name, new Item.Properties().durability(durability)); }

    private static Item dye(DyeColor color) { return register(color.getName() + "_dye", DyeItem::new, new Item.Properties().component(DataComponents.DYE, color)); }

    private static Item egg(EntityType<?> type) {
        return register(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath() + "_spawn_egg", p -> new SpawnEggItem(type, p), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
