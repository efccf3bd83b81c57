/*
 * Awards this mod's advancements after a player eats something. afterConsumption first fires the
 * custom criteria triggers for the eaten item, for each resolved effect and for a death, whatever
 * the config says. Only when built-in advancements are enabled does it go on to match the item's
 * registry path against the static sets and maps. A match awards either the fixed criterion of a
 * single-criterion advancement or a per-item criterion of a collection advancement. Each award
 * goes through grant, which resolves the advancement under the mod's namespace and does nothing if
 * it cannot be found.
 */
package sollania.eae.consume;

import sollania.eae.advancement.EaeCriteriaTriggers;
import sollania.eae.config.EaeConfig;
import sollania.eae.consume.ItemConsumptionDatabase.ConsumableEffect;
import sollania.eae.consume.ItemConsumptionDatabase.EffectKind;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class EaeAdvancements {
    /**
     * Criterion name awarded for every advancement that is granted by path alone, so those
     * advancement definitions must name their criterion exactly this.
     */
    private static final String CRITERION = "eae";
    /**
     * Each entry is also used as a criterion name of eat_all_food_items, so the advancement needs
     * a matching criterion per path. These sets and maps are looked up by registry path only, and
     * the item's namespace is never compared.
     */
    private static final Set<String> FOOD_ITEMS = Set.of("apple", "baked_potato", "beef", "beetroot", "beetroot_soup", "bread", "carrot", "chicken", "chorus_fruit", "cod", "cooked_beef", "cooked_chicken", "cooked_cod", "cooked_mutton", "cooked_porkchop", "cooked_rabbit", "cooked_salmon", "cookie", "dried_kelp", "enchanted_golden_apple", "glow_berries", "golden_apple", "golden_carrot", "honey_bottle", "melon_slice", "mushroom_stew", "mutton", "poisonous_potato", "porkchop", "potato", "pufferfish", "pumpkin_pie", "rabbit", "rabbit_stew", "rotten_flesh", "salmon", "spider_eye", "suspicious_stew", "sweet_berries", "tropical_fish");
    /**
     * Matching any of these grants the single eat_an_ore advancement. Ingots, raw metals and
     * storage blocks are included, so eating coal grants both eat_an_ore and eat_coal from the
     * mineral map.
     */
    private static final Set<String> ORE_ITEMS = Set.of("coal_ore", "deepslate_coal_ore", "copper_ore", "deepslate_copper_ore", "iron_ore", "deepslate_iron_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore", "nether_gold_ore", "nether_quartz_ore", "coal", "coal_block", "raw_copper", "copper_ingot", "raw_copper_block", "copper_block", "raw_iron", "iron_ingot", "raw_iron_block", "iron_block", "raw_gold", "raw_gold_block");
    /**
     * The leaf path becomes the criterion of house_salad, so each leaf type counts separately.
     */
    private static final Set<String> LEAF_ITEMS = Set.of("oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "pale_oak_leaves", "azalea_leaves", "flowering_azalea_leaves");
    /**
     * Several items share one advancement: raw_iron and iron_ingot both map to eat_iron and award
     * the same fixed criterion, so eating either one completes it.
     */
    private static final Map<String, String> VALUABLE_MINERAL_ADVANCEMENTS = Map.ofEntries(
            Map.entry("coal", "eat_coal"),
            Map.entry("coal_block", "eat_coal_block"),
            Map.entry("raw_copper", "eat_copper"),
            Map.entry("copper_ingot", "eat_copper"),
            Map.entry("raw_copper_block", "eat_copper_block"),
            Map.entry("copper_block", "eat_copper_block"),
            Map.entry("raw_iron", "eat_iron"),
            Map.entry("iron_ingot", "eat_iron"),
            Map.entry("raw_iron_block", "eat_iron_block"),
            Map.entry("iron_block", "eat_iron_block"),
            Map.entry("lapis_lazuli", "eat_lapis_lazuli"),
            Map.entry("lapis_block", "eat_lapis_block"),
            Map.entry("amethyst_shard", "eat_amethyst_shard"),
            Map.entry("amethyst_block", "eat_amethyst_block"),
            Map.entry("gold_block", "eat_a_gold_block"),
            Map.entry("emerald", "eat_an_emerald"),
            Map.entry("emerald_block", "eat_an_emerald_block"),
            Map.entry("diamond_block", "eat_a_diamond_block"),
            Map.entry("netherite_block", "eat_a_netherite_block")
    );
    /**
     * This and the following sets feed grantCollectionCriterion, which awards the eaten path as a
     * criterion of one collection advancement per set.
     */
    private static final Set<String> DYE_ITEMS = Set.of("white_dye", "light_gray_dye", "gray_dye", "black_dye", "brown_dye", "red_dye", "orange_dye", "yellow_dye", "lime_dye", "green_dye", "cyan_dye", "light_blue_dye", "blue_dye", "purple_dye", "magenta_dye", "pink_dye");
    private static final Set<String> APPLE_ITEMS = Set.of("apple", "golden_apple", "enchanted_golden_apple");
    private static final Set<String> BOOK_ITEMS = Set.of("book", "writable_book", "written_book", "enchanted_book");
    private static final Set<String> FILLED_BUCKET_ITEMS = Set.of("water_bucket", "lava_bucket", "milk_bucket", "powder_snow_bucket", "cod_bucket", "salmon_bucket", "pufferfish_bucket", "tropical_fish_bucket", "axolotl_bucket", "tadpole_bucket", "sulfur_cube_bucket");
    private static final Set<String> LIGHT_SOURCE_ITEMS = Set.of("torch", "soul_torch", "redstone_torch", "copper_torch", "lantern", "soul_lantern", "glowstone", "sea_lantern", "shroomlight", "ochre_froglight", "pearlescent_froglight", "verdant_froglight");
    private static final Set<String> BONE_ITEMS = Set.of("bone", "bone_meal", "bone_block");
    /**
     * These paths overlap other sets. For example, an apple counts toward eat_all_food_items,
     * an_apple_a_day and breakfast_of_champions all at once.
     */
    private static final Set<String> BREAKFAST_ITEMS = Set.of("bread", "egg", "milk_bucket", "honey_bottle", "apple");
    private static final Set<String> SAPLING_ITEMS = Set.of("oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling", "acacia_sapling", "dark_oak_sapling", "mangrove_propagule", "cherry_sapling", "pale_oak_sapling", "azalea", "flowering_azalea");
    private static final Set<String> FLOWER_ITEMS = Set.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "sunflower", "lilac", "rose_bush", "peony", "torchflower", "pitcher_plant", "cactus_flower", "open_eyeblossom", "closed_eyeblossom", "wildflowers", "golden_dandelion");
    private static final Set<String> CANDLE_ITEMS = Set.of("candle", "white_candle", "light_gray_candle", "gray_candle", "black_candle", "brown_candle", "red_candle", "orange_candle", "yellow_candle", "lime_candle", "green_candle", "cyan_candle", "light_blue_candle", "blue_candle", "purple_candle", "magenta_candle", "pink_candle");
    private static final Set<String> GLASS_ITEMS = Set.of("glass", "tinted_glass", "white_stained_glass", "light_gray_stained_glass", "gray_stained_glass", "black_stained_glass", "brown_stained_glass", "red_stained_glass", "orange_stained_glass", "yellow_stained_glass", "lime_stained_glass", "green_stained_glass", "cyan_stained_glass", "light_blue_stained_glass", "blue_stained_glass", "purple_stained_glass", "magenta_stained_glass", "pink_stained_glass");
    private static final Set<String> WOOL_ITEMS = Set.of("white_wool", "light_gray_wool", "gray_wool", "black_wool", "brown_wool", "red_wool", "orange_wool", "yellow_wool", "lime_wool", "green_wool", "cyan_wool", "light_blue_wool", "blue_wool", "purple_wool", "magenta_wool", "pink_wool");
    private static final Set<String> BED_ITEMS = Set.of("white_bed", "light_gray_bed", "gray_bed", "black_bed", "brown_bed", "red_bed", "orange_bed", "yellow_bed", "lime_bed", "green_bed", "cyan_bed", "light_blue_bed", "blue_bed", "purple_bed", "magenta_bed", "pink_bed");
    private static final Set<String> HEAD_ITEMS = Set.of("skeleton_skull", "wither_skeleton_skull", "zombie_head", "creeper_head", "piglin_head", "dragon_head");
    private static final Set<String> POTTERY_SHERD_ITEMS = Set.of("angler_pottery_sherd", "archer_pottery_sherd", "arms_up_pottery_sherd", "blade_pottery_sherd", "brewer_pottery_sherd", "burn_pottery_sherd", "danger_pottery_sherd", "explorer_pottery_sherd", "flow_pottery_sherd", "friend_pottery_sherd", "guster_pottery_sherd", "heart_pottery_sherd", "heartbreak_pottery_sherd", "howl_pottery_sherd", "miner_pottery_sherd", "mourner_pottery_sherd", "plenty_pottery_sherd", "prize_pottery_sherd", "scrape_pottery_sherd", "sheaf_pottery_sherd", "shelter_pottery_sherd", "skull_pottery_sherd", "snort_pottery_sherd");
    private static final Set<String> MUSIC_DISC_ITEMS = Set.of("music_disc_11", "music_disc_13", "music_disc_5", "music_disc_blocks", "music_disc_bounce", "music_disc_cat", "music_disc_chirp", "music_disc_creator", "music_disc_creator_music_box", "music_disc_far", "music_disc_lava_chicken", "music_disc_mall", "music_disc_mellohi", "music_disc_otherside", "music_disc_pigstep", "music_disc_precipice", "music_disc_relic", "music_disc_stal", "music_disc_strad", "music_disc_tears", "music_disc_wait", "music_disc_ward");
    private static final Set<String> MINECART_ITEMS = Set.of("minecart", "chest_minecart", "furnace_minecart", "hopper_minecart", "tnt_minecart");
    /**
     * Maps each tool to its material's set advancement. The tool path is passed as the criterion,
     * so all five tools of a material register as distinct criteria of one advancement.
     */
    private static final Map<String, String> TOOL_SET_ADVANCEMENTS = Map.ofEntries(
            Map.entry("wooden_sword", "eat_a_full_set_of_wooden_tools"),
            Map.entry("wooden_pickaxe", "eat_a_full_set_of_wooden_tools"),
            Map.entry("wooden_axe", "eat_a_full_set_of_wooden_tools"),
            Map.entry("wooden_shovel", "eat_a_full_set_of_wooden_tools"),
            Map.entry("wooden_hoe", "eat_a_full_set_of_wooden_tools"),
            Map.entry("stone_sword", "eat_a_full_set_of_stone_tools"),
            Map.entry("stone_pickaxe", "eat_a_full_set_of_stone_tools"),
            Map.entry("stone_axe", "eat_a_full_set_of_stone_tools"),
            Map.entry("stone_shovel", "eat_a_full_set_of_stone_tools"),
            Map.entry("stone_hoe", "eat_a_full_set_of_stone_tools"),
            Map.entry("copper_sword", "eat_a_full_set_of_copper_tools"),
            Map.entry("copper_pickaxe", "eat_a_full_set_of_copper_tools"),
            Map.entry("copper_axe", "eat_a_full_set_of_copper_tools"),
            Map.entry("copper_shovel", "eat_a_full_set_of_copper_tools"),
            Map.entry("copper_hoe", "eat_a_full_set_of_copper_tools"),
            Map.entry("iron_sword", "eat_a_full_set_of_iron_tools"),
            Map.entry("iron_pickaxe", "eat_a_full_set_of_iron_tools"),
            Map.entry("iron_axe", "eat_a_full_set_of_iron_tools"),
            Map.entry("iron_shovel", "eat_a_full_set_of_iron_tools"),
            Map.entry("iron_hoe", "eat_a_full_set_of_iron_tools"),
            Map.entry("golden_sword", "eat_a_full_set_of_gold_tools"),
            Map.entry("golden_pickaxe", "eat_a_full_set_of_gold_tools"),
            Map.entry("golden_axe", "eat_a_full_set_of_gold_tools"),
            Map.entry("golden_shovel", "eat_a_full_set_of_gold_tools"),
            Map.entry("golden_hoe", "eat_a_full_set_of_gold_tools"),
            Map.entry("diamond_sword", "eat_a_full_set_of_diamond_tools"),
            Map.entry("diamond_pickaxe", "eat_a_full_set_of_diamond_tools"),
            Map.entry("diamond_axe", "eat_a_full_set_of_diamond_tools"),
            Map.entry("diamond_shovel", "eat_a_full_set_of_diamond_tools"),
            Map.entry("diamond_hoe", "eat_a_full_set_of_diamond_tools"),
            Map.entry("netherite_sword", "eat_a_full_set_of_netherite_tools"),
            Map.entry("netherite_pickaxe", "eat_a_full_set_of_netherite_tools"),
            Map.entry("netherite_axe", "eat_a_full_set_of_netherite_tools"),
            Map.entry("netherite_shovel", "eat_a_full_set_of_netherite_tools"),
            Map.entry("netherite_hoe", "eat_a_full_set_of_netherite_tools")
    );
    /**
     * Gives the dedicated advancement for an effect kind. grantEffectAdvancements grants it in
     * addition to any generic effect advancements that also apply.
     */
    private static final Map<EffectKind, String> SPECIFIC_EFFECT_ADVANCEMENTS = Map.ofEntries(
            Map.entry(EffectKind.GIVE_ADVANCEMENT, "advancement_inception"),
            Map.entry(EffectKind.STICKY, "a_sticky_situation"),
            Map.entry(EffectKind.BOUNCY, "bouncing_off_the_walls"),
            Map.entry(EffectKind.SLIPPERY, "cold_feet"),
            Map.entry(EffectKind.ALTER_TIME, "out_of_time"),
            Map.entry(EffectKind.SCULK_SILENCE, "silent_snacker"),
            Map.entry(EffectKind.VOICE_BOX, "sing_for_your_supper"),
            Map.entry(EffectKind.DYE_TINT, "true_colours"),
            Map.entry(EffectKind.BARRIER_PHASE, "phased_out"),
            Map.entry(EffectKind.ENDERVISION, "eye_of_the_eater"),
            Map.entry(EffectKind.OCTOVISION, "octovision"),
            Map.entry(EffectKind.CHORUS_DIMENSION_SHIFT, "out_of_this_world"),
            Map.entry(EffectKind.SET_ON_FIRE, "fire_in_the_hole"),
            Map.entry(EffectKind.PISTON_LAUNCH, "piston_lunch"),
            Map.entry(EffectKind.DISPENSER_ACTION, "firing_line"),
            Map.entry(EffectKind.DROPPER_ACTION, "whoops"),
            Map.entry(EffectKind.BEDROCK_DURABILITY, "the_ultimate_crunch")
    );

    private EaeAdvancements() {
    }

    /**
     * Called once per consumed item with the stack that was eaten, the effects resolved for it,
     * whether the item is edible in the usual way, and whether eating it killed the player.
     */
    static void afterConsumption(ServerPlayer player, ItemStack consumedStack, List<ItemConsumptionDatabase.ResolvedEffect> effects, boolean wasNormallyConsumable, boolean died) {
        // The registry key supplies both the full id, used for dirt and tooth checks, and its
        // path, used for every set and map lookup.
        var itemId = BuiltInRegistries.ITEM.getKey(consumedStack.getItem());
        String path = itemId.getPath();
        // The criteria triggers fire before the config check, so advancements that rely on them
        // still progress when the built-in advancements are turned off.
        EaeCriteriaTriggers.EAT_ITEM.trigger(player, consumedStack);
        for (ItemConsumptionDatabase.ResolvedEffect resolved : effects) {
            EaeCriteriaTriggers.EXPERIENCE_EFFECT.trigger(player, resolved.effect());
        }
        if (died) {
            EaeCriteriaTriggers.DIE_FROM_EATING.trigger(player, consumedStack);
        }
        // grant repeats this check, but returning here skips every lookup below when the built-ins
        // are disabled.
        if (!EaeConfig.builtInAdvancementsEnabled()) {
            return;
        }
        grant(player, "eat_anything");
        if (wasNormallyConsumable) {
            grant(player, "eat_a_normal_food");
        }
        // Any item that places a block counts here, whatever else it matches.
        if (consumedStack.getItem() instanceof BlockItem) {
            grant(player, "eat_a_block");
        }
        if (ORE_ITEMS.contains(path)) {
            grant(player, "eat_an_ore");
        }
        if (LEAF_ITEMS.contains(path)) {
            grant(player, "house_salad", path);
        }
        String mineralAdvancement = VALUABLE_MINERAL_ADVANCEMENTS.get(path);
        if (mineralAdvancement != null) {
            grant(player, mineralAdvancement);
        }
        if (path.equals("diamond")) {
            grant(player, "eat_a_diamond");
        }
        // Compared by item identity rather than path; for this vanilla item the two give the same
        // result.
        if (consumedStack.getItem() == Items.GOLD_INGOT) {
            grant(player, "tastes_like_victory");
        }
        // Requires both the exact item and at least one enchantment; an unenchanted netherite hoe
        // only feeds the tool-set criterion below.
        if (consumedStack.getItem() == Items.NETHERITE_HOE && consumedStack.isEnchanted()) {
            grant(player, "seriously_dedicated_to_dinner");
        }
        if (path.equals("netherite_scrap") || path.equals("netherite_ingot")) {
            grant(player, "eat_netherite");
        }
        if (FOOD_ITEMS.contains(path)) {
            grant(player, "eat_all_food_items", path);
        }
        grantCollectionCriterion(player, path, DYE_ITEMS, "taste_the_rainbow");
        grantCollectionCriterion(player, path, APPLE_ITEMS, "an_apple_a_day");
        grantCollectionCriterion(player, path, BOOK_ITEMS, "bookworm");
        grantCollectionCriterion(player, path, FILLED_BUCKET_ITEMS, "bucket_list");
        grantCollectionCriterion(player, path, LIGHT_SOURCE_ITEMS, "a_light_snack");
        grantCollectionCriterion(player, path, BONE_ITEMS, "bone_appetit");
        grantCollectionCriterion(player, path, BREAKFAST_ITEMS, "breakfast_of_champions");
        grantCollectionCriterion(player, path, SAPLING_ITEMS, "seed_course");
        grantCollectionCriterion(player, path, FLOWER_ITEMS, "flower_power_lunch");
        grantCollectionCriterion(player, path, CANDLE_ITEMS, "candlelit_dinner");
        grantCollectionCriterion(player, path, GLASS_ITEMS, "pane_in_the_glass");
        grantCollectionCriterion(player, path, WOOL_ITEMS, "woolly_appetite");
        grantCollectionCriterion(player, path, BED_ITEMS, "bed_and_breakfast");
        grantCollectionCriterion(player, path, HEAD_ITEMS, "heads_on_a_platter");
        grantCollectionCriterion(player, path, POTTERY_SHERD_ITEMS, "pot_luck");
        grantCollectionCriterion(player, path, MUSIC_DISC_ITEMS, "music_to_my_mouth");
        grantCollectionCriterion(player, path, MINECART_ITEMS, "all_aboard_the_buffet");
        grantToolSetCriterion(player, path);
        grantDirtMilestones(player, itemId);
        grantToothVariantAdvancements(player, itemId);
        // Granted once per meal if at least one effect was resolved; with an empty list no effect
        // advancement is touched.
        if (!effects.isEmpty()) {
            grant(player, "experience_an_effect");
        }
        // Each effect is checked independently, so an item with two effects can grant several
        // advancements in one meal.
        for (ItemConsumptionDatabase.ResolvedEffect resolved : effects) {
            grantEffectAdvancements(player, resolved.effect());
        }
        if (died) {
            grant(player, "die_because_of_something_you_ate");
        }
    }

    /**
     * Fires the trigger unconditionally, while grant applies the config check on its own.
     */
    static void toothLost(ServerPlayer player) {
        EaeCriteriaTriggers.LOSE_TOOTH.trigger(player);
        grant(player, "lose_a_tooth");
    }

    /**
     * Shortcut for single-criterion advancements, which all use the shared criterion name.
     */
    static void grant(ServerPlayer player, String advancementPath) {
        grant(player, advancementPath, CRITERION);
    }

    /**
     * Each of the three guards returns quietly. Built-ins may be disabled, the player's level may
     * have no server, or the advancement may not be loaded (for example, if a data pack removed
     * it). Without the null checks, award would receive a missing server or advancement.
     */
    private static void grant(ServerPlayer player, String advancementPath, String criterion) {
        if (!EaeConfig.builtInAdvancementsEnabled()) {
            return;
        }
        var server = player.level().getServer();
        if (server == null) {
            return;
        }
        AdvancementHolder advancement = server.getAdvancements().get(id(advancementPath));
        if (advancement == null) {
            return;
        }
        player.getAdvancements().award(advancement, criterion);
    }

    /**
     * Tests every rule against one effect without else, so one effect can satisfy several of them.
     * A STICKY effect grants receive_a_unique_effect and a_sticky_situation. A GIVE_ADVANCEMENT
     * effect is not unique and grants only advancement_inception.
     */
    private static void grantEffectAdvancements(ServerPlayer player, ConsumableEffect effect) {
        EffectKind kind = effect.kind();
        if (kind == EffectKind.GIVE_ITEM) grant(player, "receive_an_item");
        if (kind == EffectKind.POTION_EFFECT) grant(player, "receive_a_potion_effect");
        if (isUniqueEffect(kind)) grant(player, "receive_a_unique_effect");
        if (kind == EffectKind.RESTORE_BASE_HEALTH) grant(player, "put_a_tooth_back");
        // The sign of amount decides the outcome. For INSTANT_HEALTH, amount 4 grants
        // instant_relief, amount -2 grants tastes_like_pain instead, and a missing or zero amount
        // grants neither.
        if (kind == EffectKind.INSTANT_HEALTH && number(effect.data(), "amount") > 0.0D) grant(player, "instant_relief");
        if (kind == EffectKind.INSTANT_DAMAGE || (kind == EffectKind.INSTANT_HEALTH && number(effect.data(), "amount") < 0.0D)) grant(player, "tastes_like_pain");
        // Either a positive amount or a positive food value is enough. An effect whose only
        // numbers are zero or non-numeric grants nothing here.
        if (kind == EffectKind.SATURATION_INCREASE && (number(effect.data(), "amount") > 0.0D || number(effect.data(), "food") > 0.0D)) grant(player, "fully_fed");
        // ABSORPTION and ADDITIONAL_HEARTS share this advancement, and both need a positive
        // amount.
        if ((kind == EffectKind.ABSORPTION || kind == EffectKind.ADDITIONAL_HEARTS) && number(effect.data(), "amount") > 0.0D) grant(player, "room_for_more");
        if (kind == EffectKind.SUMMON_ENTITY) grant(player, "unexpected_guest");
        if (kind == EffectKind.ATTRIBUTE_MODIFIER) grant(player, "a_changed_person");
        String specific = SPECIFIC_EFFECT_ADVANCEMENTS.get(kind);
        if (specific != null) {
            grant(player, specific);
        }
    }

    /**
     * The listed kinds count as ordinary, and every other kind falls to default and counts as
     * unique. An EffectKind constant added later is therefore unique unless it is added to this
     * case.
     */
    private static boolean isUniqueEffect(EffectKind kind) {
        return switch (kind) {
            case INSTANT_HEALTH, INSTANT_DAMAGE, SATURATION_INCREASE, ABSORPTION, GIVE_ADVANCEMENT, ADDITIONAL_HEARTS, POTION_EFFECT, SUMMON_ENTITY, GIVE_ITEM, ATTRIBUTE_MODIFIER, PLACEHOLDER -> false;
            default -> true;
        };
    }

    /**
     * The item path is the criterion, so the advancement tracks which members of the set have been
     * eaten.
     */
    private static void grantCollectionCriterion(ServerPlayer player, String itemPath, Set<String> items, String advancementPath) {
        if (items.contains(itemPath)) {
            grant(player, advancementPath, itemPath);
        }
    }

    /**
     * Tools missing from the map do nothing; a match awards the tool's own path as the criterion
     * of its material's advancement.
     */
    private static void grantToolSetCriterion(ServerPlayer player, String itemPath) {
        String advancement = TOOL_SET_ADVANCEMENTS.get(itemPath);
        if (advancement != null) {
            grant(player, advancement, itemPath);
        }
    }

    /**
     * Only runs for the vanilla dirt id. The count comes from the player's ITEM_USED statistic for
     * dirt, so it reflects whatever that statistic holds when this runs.
     */
    private static void grantDirtMilestones(ServerPlayer player, Identifier itemId) {
        if (!itemId.equals(Identifier.withDefaultNamespace("dirt"))) {
            return;
        }
        int dirtEaten = player.getStats().getValue(Stats.ITEM_USED.get(Items.DIRT));
        // The thresholds are checked independently and cumulatively. At a count of 150, both
        // eat_10_dirt and eat_100_dirt are granted on that meal, and eat_1000_dirt is not.
        if (dirtEaten >= 10) {
            grant(player, "eat_10_dirt");
        }
        if (dirtEaten >= 100) {
            grant(player, "eat_100_dirt");
        }
        if (dirtEaten >= 1000) {
            grant(player, "eat_1000_dirt");
        }
    }

    /**
     * Matched by full identifier in the mod's own namespace, so same-named items from other
     * namespaces do not count.
     */
    private static void grantToothVariantAdvancements(ServerPlayer player, Identifier itemId) {
        if (itemId.equals(Identifier.fromNamespaceAndPath("eat-absolutely-everything", "golden_tooth"))) {
            grant(player, "golden_smile");
        }
        if (itemId.equals(Identifier.fromNamespaceAndPath("eat-absolutely-everything", "capped_tooth"))) {
            grant(player, "capped_and_ready");
        }
    }

    /**
     * Falls back to 0.0 when the key is absent, holds an object or array, or holds a non-numeric
     * primitive; {"amount":"5"} is a string and reads as 0.0. Because of this, every positive or
     * negative test above treats bad data as zero and skips it.
     */
    private static double number(JsonObject data, String key) {
        return data.has(key) && data.get(key).isJsonPrimitive() && data.getAsJsonPrimitive(key).isNumber() ? data.get(key).getAsDouble() : 0.0D;
    }

    /**
     * Every advancement this class grants is resolved under this one namespace, so the advancement
     * files must live there.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

}
