/*
 * Derives extra consumption effects for an item purely from its registry path. resolve sends items
 * in the minecraft namespace through one set of rules and all other items through another; each
 * rule appends ProfileEffect entries to a shared list, and the list order is the order the rules
 * ran. Each entry pairs an EffectReference built by reference and data with a reason string. Most
 * rules are substring tests on the lowercased path, so one item can collect several effects at
 * once.
 */
package sollania.eae.consume;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

final class MaterialProfiles {
    private static final Identifier INSTANT_HEALTH = effect("instant_health");
    private static final Identifier DENSE_TOOTHACHE = effect("unique/tooth_break_dense");
    private static final Identifier GLOWY = effect("unique/glowy");
    private static final Identifier SET_ON_FIRE = effect("unique/set_on_fire");
    private static final Identifier CONDUCTIVITY = effect("unique/conductivity");
    private static final Identifier STICKY = effect("unique/sticky");
    private static final Identifier BOUNCY = effect("unique/bouncy");
    private static final Identifier SLIPPERY = effect("unique/slippery");
    private static final Identifier FREEZE = effect("unique/freeze");

    private MaterialProfiles() {
    }

    /**
     * itemId is ignored: profiles apply to every item not marked exclusive.
     */
    static boolean appliesTo(Identifier itemId, boolean isExclusive) {
        return !isExclusive;
    }

    /**
     * The returned list is an unmodifiable copy; an item that matches no rule yields an empty
     * list.
     */
    static List<ProfileEffect> resolve(ItemStack stack) {
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = itemId.getPath().toLowerCase(Locale.ROOT);
        boolean isVanilla = "minecraft".equals(itemId.getNamespace());
        List<ProfileEffect> effects = new ArrayList<>();
        if (isVanilla) {
            addVanillaTraits(stack, path, effects);
            return List.copyOf(effects);
        }

        addModdedMaterialTraits(path, effects);
        return List.copyOf(effects);
    }

    /**
     * Vanilla items get armour, movement, cold, fire, mushroom, bone and copper traits in that
     * order; the keyword guesses about sharpness, density, colour and the like are applied only to
     * other namespaces.
     */
    private static void addVanillaTraits(ItemStack stack, String path, List<ProfileEffect> effects) {
        addArmourResistance(path, effects);
        addMovementTraits(path, effects);
        addColdTrait(path, effects);
        addFireTrait(stack, path, effects);
        addMushroomNausea(path, effects);
        addAnimalBone(path, effects);
        addCopperConductivity(stack, path, effects);
    }

    /**
     * Modded items share only the movement, cold and mushroom rules with vanilla items, and the
     * remaining guesses stack. For example, "tube_coral" is sharp, colourful and aquatic through
     * "coral", so it yields −2 instant health, 60 ticks of regeneration and 100 ticks of water
     * breathing.
     */
    private static void addModdedMaterialTraits(String path, List<ProfileEffect> effects) {
        addMovementTraits(path, effects);
        addColdTrait(path, effects);
        addMushroomNausea(path, effects);
        if (isSharp(path)) {
            effects.add(new ProfileEffect(reference(INSTANT_HEALTH, data("amount", -2.0D)), "sharp or cutting material"));
        }
        if (isDense(path)) {
            effects.add(new ProfileEffect(ItemConsumptionDatabase.EffectReference.of(DENSE_TOOTHACHE), "dense material"));
        }
        if (isBrightOrColourful(path)) {
            effects.add(new ProfileEffect(reference(effect("potion/regeneration"), data("duration_ticks", 60, "show_particles", false)), "bright or colourful material"));
        }
        if (isGlowing(path)) {
            effects.add(new ProfileEffect(reference(GLOWY, data("duration_ticks", 200, "show_particles", false)), "glowing material"));
        }
        // Glass takes precedence over fabric, so a path matching both yields only the bottle;
        // paths containing "bottle" and the exact path "string" get neither item.
        if (isGlass(path) && !path.contains("bottle")) {
            effects.add(new ProfileEffect(reference(effect("give/glass_bottle"), data("count", 1)), "glass material leaves a reusable bottle"));
        } else if (isFabric(path) && !path.equals("string")) {
            effects.add(new ProfileEffect(reference(effect("give/string"), data("count", 1)), "fabric breaks down into string"));
        }
        if (isAquatic(path)) {
            effects.add(new ProfileEffect(reference(effect("potion/water_breathing"), data("duration_ticks", 100, "show_particles", false)), "aquatic material"));
        }
        if (isFiery(path)) {
            effects.add(new ProfileEffect(reference(effect("potion/fire_resistance"), data("duration_ticks", 100, "show_particles", false)), "fiery material"));
        }
    }

    /**
     * Resistance lasts 100 + tier × 60 ticks at amplifier tier / 2, capped at 3. Netherite (tier
     * 6) gives 460 ticks at amplifier 3, diamond (5) gives 400 at 2, and an unmatched material (1)
     * gives 160 at 0.
     */
    private static void addArmourResistance(String path, List<ProfileEffect> effects) {
        if (!isArmour(path)) {
            return;
        }
        int tier = armourTier(path);
        effects.add(new ProfileEffect(
                reference(effect("potion/resistance"), data(
                        "duration_ticks", 100 + tier * 60,
                        "amplifier", Math.min(3, tier / 2),
                        "show_particles", false
                )),
                "armour material tier"
        ));
    }

    /**
     * The branches are exclusive and checked in order. The firefly bush is caught first because
     * its path contains "fire". The three fire tools give both protection and a burn. Other block
     * items naming fire, lava, magma and similar words burn for 160 ticks; torches are excepted,
     * but a lantern still qualifies.
     */
    private static void addFireTrait(ItemStack stack, String path, List<ProfileEffect> effects) {
        if (path.equals("firefly_bush")) {
            effects.add(new ProfileEffect(reference(GLOWY, data("duration_ticks", 200, "show_particles", false)), "firefly bush glow"));
        } else if (isFireUtility(path)) {
            effects.add(new ProfileEffect(reference(effect("potion/fire_resistance"), data("duration_ticks", 200, "show_particles", false)), "fire utility protection"));
            effects.add(new ProfileEffect(reference(SET_ON_FIRE, data("duration_ticks", 200)), "fire utility burn"));
        } else if (stack.getItem() instanceof BlockItem && isFireBlock(path) && !isTorch(path)) {
            effects.add(new ProfileEffect(reference(SET_ON_FIRE, data("duration_ticks", 160)), "fire-related block burn"));
        }
    }

    private static void addMushroomNausea(String path, List<ProfileEffect> effects) {
        if (containsAny(path, "mushroom", "fungus")) {
            effects.add(new ProfileEffect(reference(effect("potion/nausea"), data("duration_ticks", 200, "show_particles", false)), "mushroom nausea"));
        }
    }

    /**
     * Each lookup passes 0 as the fallback, so a positive result means the path matched; one path
     * can collect more than one of the three traits.
     */
    private static void addMovementTraits(String path, List<ProfileEffect> effects) {
        int stickyDuration = MovementEffectDurations.stickyPathDuration(path, 0);
        if (stickyDuration > 0) {
            effects.add(new ProfileEffect(reference(STICKY, data("duration_ticks", stickyDuration)), "honey material stickiness"));
        }
        int bouncyDuration = MovementEffectDurations.bouncyPathDuration(path, 0);
        if (bouncyDuration > 0) {
            effects.add(new ProfileEffect(reference(BOUNCY, data("duration_ticks", bouncyDuration)), "slime material bounciness"));
        }
        int slipperyDuration = MovementEffectDurations.slipperyPathDuration(path, 0);
        if (slipperyDuration > 0) {
            effects.add(new ProfileEffect(reference(SLIPPERY, data("duration_ticks", slipperyDuration)), "snow or ice material slipperiness"));
        }
    }

    /**
     * A zero or negative duration from coldDuration means no cold keyword matched, so nothing is
     * added.
     */
    private static void addColdTrait(String path, List<ProfileEffect> effects) {
        int duration = coldDuration(path);
        if (duration <= 0) {
            return;
        }
        effects.add(new ProfileEffect(reference(FREEZE, data("duration_ticks", duration)), "cold or icy material"));
    }

    /**
     * Order matters because later keywords are substrings of earlier ones. "packed_ice" gets 600
     * rather than the 400 for "ice", and "snowball" gets 100 rather than the 160 for "snow". The
     * bare "ice" counts only as a whole word, so "melon_slice" is not cold.
     */
    private static int coldDuration(String path) {
        if (containsAny(path, "blue_ice", "glacier", "glacial")) {
            return 800;
        }
        if (path.contains("packed_ice")) {
            return 600;
        }
        if (path.contains("powder_snow")) {
            return 320;
        }
        if (path.matches("(.*_)?ice(_.*)?") || path.contains("frozen")) {
            return 400;
        }
        if (path.contains("snow_block")) {
            return 240;
        }
        if (path.contains("snowball")) {
            return 100;
        }
        if (path.contains("snow") || path.contains("frost") || path.contains("cold")) {
            return 160;
        }
        return 0;
    }

    /**
     * Armour is excluded even when its path names an animal part, and bone meal never yields a
     * bone.
     */
    private static void addAnimalBone(String path, List<ProfileEffect> effects) {
        if (isAnimalOrRemains(path) && !path.equals("bone_meal") && !isArmour(path)) {
            effects.add(new ProfileEffect(reference(effect("give/bone"), data("count", 1)), "animal or animal-remains item"));
        }
    }

    /**
     * Name tags and brushes are skipped outright, and a "waxed_" prefix cancels conductivity. The
     * chance is 50 for an unwaxed lightning rod, 20 for a copper block item and 10 for any other
     * copper item, each with a 200-tick duration.
     */
    private static void addCopperConductivity(ItemStack stack, String path, List<ProfileEffect> effects) {
        if (path.equals("name_tag") || path.equals("brush")) {
            return;
        }
        boolean waxed = path.startsWith("waxed_");
        boolean lightningRod = path.equals("lightning_rod") && !waxed;
        boolean copper = path.contains("copper") && !waxed;
        if (!copper && !lightningRod) {
            return;
        }
        int chance = lightningRod ? 50 : (stack.getItem() instanceof BlockItem ? 20 : 10);
        effects.add(new ProfileEffect(
                reference(CONDUCTIVITY, data("chance", chance, "duration_ticks", 200)),
                "non-waxed copper conductivity"
        ));
    }

    /**
     * Only the id and data are set; the three optional fields stay empty and the trailing string
     * is empty.
     */
    private static ItemConsumptionDatabase.EffectReference reference(Identifier effectId, JsonObject data) {
        return new ItemConsumptionDatabase.EffectReference(effectId, data, Optional.empty(), Optional.empty(), Optional.empty(), "");
    }

    /**
     * Takes alternating key and value arguments. Numbers and booleans stay typed JSON values, and
     * anything else is stored as its string form. An odd count throws
     * ArrayIndexOutOfBoundsException when reading the missing last value.
     */
    private static JsonObject data(Object... entries) {
        JsonObject data = new JsonObject();
        for (int index = 0; index < entries.length; index += 2) {
            String key = String.valueOf(entries[index]);
            Object value = entries[index + 1];
            if (value instanceof Number number) {
                data.addProperty(key, number);
            } else if (value instanceof Boolean bool) {
                data.addProperty(key, bool);
            } else {
                data.addProperty(key, String.valueOf(value));
            }
        }
        return data;
    }

    /**
     * Every effect id built here lives in the "eat-absolutely-everything" namespace.
     */
    private static Identifier effect(String path) {
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

    private static boolean isArmour(String path) {
        return path.endsWith("_helmet")
                || path.endsWith("_chestplate")
                || path.endsWith("_leggings")
                || path.endsWith("_boots")
                || path.endsWith("_horse_armor")
                || path.equals("wolf_armor")
                || path.equals("nautilus_armor")
                || path.endsWith("_nautilus_armor");
    }

    private static boolean isTool(String path) {
        return path.endsWith("_pickaxe")
                || path.endsWith("_shovel")
                || path.endsWith("_hoe")
                || containsAny(path, "bow", "crossbow", "fishing_rod", "brush", "wrench", "hammer");
    }

    /**
     * Materials are checked strongest first, so the first match wins: gold and copper share tier
     * 3, and wolf armour counts as iron.
     */
    private static int armourTier(String path) {
        if (path.contains("netherite")) {
            return 6;
        }
        if (path.contains("diamond")) {
            return 5;
        }
        if (path.contains("iron") || path.equals("wolf_armor")) {
            return 4;
        }
        if (path.contains("copper") || path.contains("gold")) {
            return 3;
        }
        if (path.contains("chainmail")) {
            return 2;
        }
        return 1;
    }

    private static boolean isFireUtility(String path) {
        return path.equals("lava_bucket") || path.equals("flint_and_steel") || path.equals("fire_charge");
    }

    private static boolean isFireBlock(String path) {
        // Fire coral is named for its colour and does not burn.
        return !path.contains("fire_coral") && containsAny(path, "campfire", "magma", "fire", "lava", "soul_torch", "torch", "lantern", "nether_brick", "blaze");
    }

    private static boolean isTorch(String path) {
        return path.equals("torch") || path.endsWith("_torch") || path.endsWith("_wall_torch");
    }

    /**
     * Buckets count only when they hold a listed animal, so "cod_bucket" qualifies and
     * "water_bucket" does not. Other paths match meat, fish, eggs, feathers, bones, skulls and
     * hides by substring, after bone meal, leather, the tadpole bucket and sulfur cubes are ruled
     * out.
     */
    private static boolean isAnimalOrRemains(String path) {
        if (path.equals("bone_meal") || path.equals("leather") || path.equals("tadpole_bucket") || path.contains("sulfur_cube")) {
            return false;
        }
        if (path.endsWith("_bucket")) {
            return containsAny(path, "axolotl", "cod", "salmon", "pufferfish", "tropical_fish", "rabbit", "chicken", "frog", "sniffer");
        }
        return containsAny(path, "chicken", "cod", "salmon", "tropical_fish", "pufferfish", "rabbit", "beef", "porkchop", "mutton", "feather", "egg", "bone", "skull", "hide");
    }

    /**
     * These are substring matches, so "axe" also covers every pickaxe path and "glass" covers
     * panes and bottles.
     */
    private static boolean isSharp(String path) {
        return containsAny(path, "glass", "pane", "sword", "axe", "trident", "arrow", "shears", "flint", "pointed_dripstone", "amethyst_cluster", "cactus", "prismarine_shard", "end_rod", "spike", "bud", "cluster", "coral", "blade", "spear", "mace");
    }

    private static boolean isDense(String path) {
        return containsAny(path, "stone", "cobble", "deepslate", "andesite", "diorite", "granite", "tuff", "basalt", "blackstone", "netherrack", "sandstone", "terracotta", "concrete", "prismarine", "quartz", "end_stone", "purpur", "magma", "anvil", "ore", "metal", "steel", "iron", "gold", "copper", "netherite", "diamond", "emerald", "lapis", "dense");
    }

    /**
     * Dead coral is ruled out before the keyword test, so "dead_tube_coral" is not colourful while
     * "tube_coral" is.
     */
    private static boolean isBrightOrColourful(String path) {
        if (path.startsWith("dead_") && path.contains("coral")) {
            return false;
        }
        return containsAny(path, "red_", "orange_", "yellow_", "lime_", "green_", "cyan_", "light_blue_", "blue_", "purple_", "magenta_", "pink_", "white_", "black_", "brown_", "wool", "carpet", "banner", "bed", "candle", "coral", "flower", "tulip", "orchid", "poppy", "daisy", "allium", "peony", "lilac", "rose", "dye", "glazed_terracotta", "colour", "color");
    }

    private static boolean isGlowing(String path) {
        return containsAny(path, "glow", "lantern", "torch", "shroomlight", "sea_lantern", "glowstone", "beacon", "candle", "end_rod", "magma", "campfire", "luminous");
    }

    private static boolean isGlass(String path) {
        return containsAny(path, "glass", "pane", "bottle", "crystal");
    }

    private static boolean isFabric(String path) {
        return containsAny(path, "wool", "carpet", "banner", "bed", "cobweb", "cloth", "fabric");
    }

    private static boolean isOrganic(String path) {
        return containsAny(path, "wood", "log", "stem", "hyphae", "plank", "leaf", "leaves", "sapling", "seed", "crop", "grass", "flower", "bush", "root", "vine", "moss", "bamboo", "cactus", "fruit", "berry", "apple", "carrot", "potato", "beet", "melon", "pumpkin", "wheat", "bread", "cake", "cookie", "meat", "fish", "egg", "leather", "wool", "carpet", "string", "paper", "book", "kelp", "seagrass", "mushroom", "fungus");
    }

    private static boolean isAquatic(String path) {
        return containsAny(path, "kelp", "seagrass", "coral", "cod", "salmon", "tropical_fish", "pufferfish", "nautilus", "sponge", "sea_");
    }

    private static boolean isFiery(String path) {
        return containsAny(path, "blaze", "magma", "lava", "fire_charge", "firework_star", "nether_brick", "campfire");
    }

    /**
     * Returns on the first fragment found, and returns false when no fragments are given.
     */
    private static boolean containsAny(String path, String... fragments) {
        for (String fragment : fragments) {
            if (path.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs the effect reference with a readable reason naming the rule that produced it.
     */
    record ProfileEffect(ItemConsumptionDatabase.EffectReference effect, String reason) {
    }
}
