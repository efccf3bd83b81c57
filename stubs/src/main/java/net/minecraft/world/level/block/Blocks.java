// Stand-in for the game's Blocks: a small table of vanilla blocks, registered, with their block tags.
package net.minecraft.world.level.block;

import java.util.Arrays;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block STONE = register("stone", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block DIRT = register("dirt", Properties.of());
    /**
     * The game's grass block ticks randomly to spread; these properties do not set randomTicks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of());
    public static final Block OAK_PLANKS = register("oak_planks", Properties.of().instrument(NoteBlockInstrument.BASS));
    public static final Block OAK_LOG = register("oak_log", Properties.of().instrument(NoteBlockInstrument.BASS));
    /**
     * The game's leaves tick randomly to decay; these properties do not set randomTicks.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", Properties.of());
    public static final Block BIRCH_LEAVES = register("birch_leaves", Properties.of());
    public static final Block GLASS = register("glass", Properties.of().instrument(NoteBlockInstrument.HAT));
    public static final Block BEDROCK = register("bedrock", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    /**
     * The game builds water and lava with noCollision; these properties leave collision on.
     */
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, Fluids.FLOWING_WATER, p), Properties.of());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, Fluids.FLOWING_LAVA, p), Properties.of().lightLevel(s -> 15));
    public static final Block NETHERRACK = register("netherrack", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block END_STONE = register("end_stone", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block SPONGE = register("sponge", Properties.of());
    public static final Block WET_SPONGE = register("wet_sponge", Properties.of());
    public static final Block DISPENSER = register("dispenser", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block DROPPER = register("dropper", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block TORCH = register("torch", Properties.of().noCollision().lightLevel(s -> 14));
    public static final Block GLOWSTONE = register("glowstone", Properties.of().lightLevel(s -> 15).instrument(NoteBlockInstrument.PLING));
    public static final Block SEA_LANTERN = register("sea_lantern", Properties.of().lightLevel(s -> 15).instrument(NoteBlockInstrument.HAT));
    public static final Block LIGHT = register("light", LightBlock::new, Properties.of());
    public static final Block STONE_BRICKS = register("stone_bricks", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    /**
     * The game builds flowers with noCollision; these properties leave collision on.
     */
    public static final Block POPPY = register("poppy", FlowerBlock::new, Properties.of());
    public static final Block DANDELION = register("dandelion", FlowerBlock::new, Properties.of());
    public static final Block CORNFLOWER = register("cornflower", FlowerBlock::new, Properties.of());
    public static final Block WITHER_ROSE = register("wither_rose", FlowerBlock::new, Properties.of());
    public static final Block OXEYE_DAISY = register("oxeye_daisy", FlowerBlock::new, Properties.of());
    public static final Block SHULKER_BOX = register("shulker_box", Properties.of());
    public static final Block DRAGON_EGG = register("dragon_egg", Properties.of().lightLevel(s -> 1));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().lightLevel(s -> 10).instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().instrument(NoteBlockInstrument.BASEDRUM));
    /**
     * The game's ice ticks randomly to melt; these properties do not set randomTicks.
     */
    public static final Block ICE = register("ice", Properties.of());
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().instrument(NoteBlockInstrument.CHIME));
    public static final Block BLUE_ICE = register("blue_ice", Properties.of());
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of());
    /**
     * The game gives powder snow a collision shape that depends on the entity, not none.
     */
    public static final Block POWDER_SNOW = register("powder_snow", Properties.of().noCollision());
    public static final Block HONEY_BLOCK = register("honey_block", HoneyBlock::new, Properties.of());
    public static final Block SLIME_BLOCK = register("slime_block", Properties.of());
    public static final Block PUMPKIN = register("pumpkin", Properties.of().instrument(NoteBlockInstrument.DIDGERIDOO));
    public static final Block MELON = register("melon", Properties.of());
    /**
     * The game's copper block ticks randomly to oxidise; these properties do not set randomTicks.
     */
    public static final Block COPPER_BLOCK = register("copper_block", Properties.of());
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block", Properties.of());
    public static final Block IRON_BLOCK = register("iron_block", Properties.of().instrument(NoteBlockInstrument.IRON_XYLOPHONE));
    public static final Block GOLD_BLOCK = register("gold_block", Properties.of().instrument(NoteBlockInstrument.BELL));
    public static final Block DIAMOND_BLOCK = register("diamond_block", Properties.of());
    public static final Block EMERALD_BLOCK = register("emerald_block", Properties.of().instrument(NoteBlockInstrument.BIT));
    public static final Block HEAVY_CORE = register("heavy_core", Properties.of());
    public static final Block BARRIER = register("barrier", Properties.of());
    public static final Block NOTE_BLOCK = register("note_block", Properties.of().instrument(NoteBlockInstrument.BASS));
    public static final Block PISTON = register("piston", Properties.of());
    public static final Block RED_BED = register("red_bed", Properties.of().instrument(NoteBlockInstrument.BASS));
    public static final Block PLAYER_HEAD = register("player_head", Properties.of());
    public static final Block REDSTONE_WIRE = register("redstone_wire", Properties.of().noCollision());
    /**
     * The game builds wheat, carrots and potatoes with randomTicks and noCollision; these
     * properties set neither.
     */
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of());
    public static final Block CARROTS = register("carrots", CropBlock::new, Properties.of());
    public static final Block POTATOES = register("potatoes", CropBlock::new, Properties.of());
    public static final Block BEETROOTS = register("beetroots", CropBlock::new, Properties.of());
    public static final Block MELON_STEM = register("melon_stem", CropBlock::new, Properties.of());
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", CropBlock::new, Properties.of());
    public static final Block TORCHFLOWER_CROP = register("torchflower_crop", CropBlock::new, Properties.of());
    public static final Block PITCHER_CROP = register("pitcher_crop", CropBlock::new, Properties.of());
    public static final Block NETHER_WART = register("nether_wart", CropBlock::new, Properties.of());
    /**
     * The game's saplings tick randomly and have no collision; these properties set neither.
     */
    public static final Block OAK_SAPLING = register("oak_sapling", SaplingBlock::new, Properties.of());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", Properties.of().noCollision().lightLevel(s -> 1));
    public static final Block RED_MUSHROOM = register("red_mushroom", Properties.of().noCollision());
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().lightLevel(s -> 3).instrument(NoteBlockInstrument.BASEDRUM));
    public static final Block JUKEBOX = register("jukebox", Properties.of().instrument(NoteBlockInstrument.BASS));
    public static final Block END_ROD = register("end_rod", Properties.of().lightLevel(s -> 14));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", Properties.of().lightLevel(s -> 5));
    public static final Block FIREFLY_BUSH = register("firefly_bush", Properties.of().noCollision().lightLevel(s -> 2));
    public static final Block SCULK_SENSOR = register("sculk_sensor", Properties.of().lightLevel(s -> 1));
    public static final Block LIGHTNING_ROD = register("lightning_rod", Properties.of());
    public static final Block ANVIL = register("anvil", Properties.of());
    public static final Block CAKE = register("cake", Properties.of());

    static {
        tag(BlockTags.LEAVES, OAK_LEAVES, BIRCH_LEAVES);
        tag(BlockTags.CROPS, WHEAT, CARROTS, POTATOES, BEETROOTS, MELON_STEM, PUMPKIN_STEM, TORCHFLOWER_CROP, PITCHER_CROP);
        tag(BlockTags.SAPLINGS, OAK_SAPLING);
    }

    private Blocks() {}

    private static Block register(String name, Properties properties) { return register(name, Block::new, properties); }

    private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        BuiltInRegistries.BLOCK.bindTag(tag, Arrays.stream(blocks).map(b -> BuiltInRegistries.BLOCK.get(BuiltInRegistries.BLOCK.getKey(b)).orElseThrow()).toList());
    }
}
