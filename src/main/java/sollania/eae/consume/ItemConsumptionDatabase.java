/*
 * Works out what eating an item stack does. The result is an ordered list of applied effects plus
 * a list of dropped effects, each with a reason. A data-reload listener reads JSON mapping files
 * into an immutable MappingSet and publishes it through a volatile field, and resolve reads that
 * snapshot. Effects come from stack components, built-in behaviour, per-item rules, block registry
 * facts, vanilla components, container contents, tags, Creative tabs, material profiles, rarity,
 * recipe ingredients and enchantments. Every candidate goes into a map under a conflict key and
 * the first claimant keeps it, so the call order in resolve is the priority order. Cleanup passes,
 * a fallback nutrition step and tooltip summaries all work from that same result.
 */
package sollania.eae.consume;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.config.EaeConfig;
import sollania.eae.mixin.CreativeModeTabAccessor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.recipe.v1.FabricRecipeManager;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * All entry points are static and share the one published mapping set, so callers never create or
 * hold an instance of this class.
 */
public final class ItemConsumptionDatabase {
    /**
     * Data-pack folder scanned on every reload. Files beneath it in any namespace are read, but
     * only paths ending in .json.
     */
    private static final String MAPPING_ROOT = "eae_item_mappings";
    /**
     * Key under which the mapping reload listener is registered with the server-data resource
     * loader.
     */
    private static final Identifier RELOAD_LISTENER_ID = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "item_effect_mappings");
    /**
     * Spawn eggs get this effect before anything else, so it always holds its slot on a spawn egg.
     */
    private static final Identifier SPAWN_EGG_ROULETTE_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/spawn_egg_roulette");
    /**
     * Used here only for the potion glass bite, with an amount of -1.0 and its own named slot.
     */
    private static final Identifier HEALTH_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "instant_health");
    /**
     * Backs both the base nutrition fallback and the fixed potion liquid nutrition; its data
     * carries "food" and "amount".
     */
    private static final Identifier SATURATION_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "saturation");
    /**
     * Give effect whose data names an "item" and a "count"; used for flower dyes and cracked block
     * variants.
     */
    private static final Identifier GIVE_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "give");
    /**
     * Placeholder added once per container when config blocks at least one stored stack.
     */
    private static final Identifier MOD_SUPPORT_WARNING_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "config/mod_support_disabled");
    /**
     * Put into the exclusion set for waxed copper items, so neither rules nor tags can give them
     * this effect.
     */
    private static final Identifier CONDUCTIVITY_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/conductivity");
    /**
     * Added as mandatory behaviour for stacks that VanillaComponentEffectSource reports as
     * plantable seeds.
     */
    private static final Identifier SEED_HEAD_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/seed_head");
    /**
     * Added as mandatory behaviour for stacks in the leaves item tag or whose block is in the
     * leaves block tag.
     */
    private static final Identifier LEAF_BUSH_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/leaf_bush");
    /**
     * Added as mandatory behaviour for the vanilla pufferfish only.
     */
    private static final Identifier PUFFERFISH_SOUND_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/pufferfish_sound");
    /**
     * Tint effects are matched by this id or by the DYE_TINT kind, both when removing them from
     * non-dye items and when attaching a mixed container tint.
     */
    private static final Identifier DYE_TINT_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/dye_tint");
    /**
     * Given to block items whose block has any state that emits light; its data holds the highest
     * level, from 1 to 15.
     */
    private static final Identifier LIGHT_EMISSION_EFFECT = Identifier.fromNamespaceAndPath("eat-absolutely-everything",
            "unique/light_emission");

    // The set is immutable after load, so readers need no lock to read the current one.
    private static volatile MappingSet mappings = MappingSet.EMPTY;

    private ItemConsumptionDatabase() {}

    /**
     * Call once during mod setup. Until the first data reload completes, resolve sees
     * MappingSet.EMPTY, so only built-in and component effects apply.
     */
    public static void initialize() {
        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(
                RELOAD_LISTENER_ID,
                new ItemMappingReloadListener()
        );
    }

    /**
     * Public entry point. It starts at the root context (depth 0, empty path), so the consumed
     * item itself is never rejected as a cycle.
     */
    public static ConsumptionResult resolve(ServerPlayer player, ItemStack stack) {
        return resolve(player, stack, ResolutionContext.ROOT);
    }

    /**
     * Recursive form, reached again from addContainedItemEffects with a deeper context for each
     * stored stack.
     */
    private static ConsumptionResult resolve(ServerPlayer player, ItemStack stack,
                                             ResolutionContext context) {
        // The volatile field is read once here, so a reload that publishes a new set partway
        // through does not mix two rule sets within this call.
        MappingSet mappingSet = mappings;
        Identifier itemId = itemId(stack.getItem());
        // A too-deep, cyclic or config-blocked item yields an empty result. For stored contents
        // this means that stack simply adds nothing to its container.
        if (!context.canResolve(itemId) || EaeConfig.blocksExternalEffects(itemId)) {
            return new ConsumptionResult(itemId, List.of(), List.of());
        }
        // The child context has this item on its path. A container stored inside itself, at any
        // depth, therefore resolves to nothing when it reappears.
        ResolutionContext nestedContext = context.descend(itemId);
        // Keyed by effectConflictKey; addEffect uses putIfAbsent, so the first contributor for a
        // key wins and later ones land in skipped. Insertion order also becomes result order.
        Map<String, ResolvedEffect> resolvedById = new LinkedHashMap<>();
        List<SkippedEffect> skipped = new ArrayList<>();

        // Utility items return their ready-made result at once. No rule, enchantment, cleanup or
        // nutrition step ever touches them. The check comes after the blocked-item test but before
        // everything else.
        Optional<ConsumptionResult> utilityAction = VanillaItemActions.utilityConsumptionResult(stack);
        if (utilityAction.isPresent()) {
            return utilityAction.get();
        }
        // This branch passes no exclusion set and never adds enchantments or base nutrition. An
        // effect container with nothing inside therefore resolves to an empty effect list.
        if (VanillaComponentEffectSource.isEffectContainer(itemId, stack)) {
            // Effect containers only yield the effects of what they hold.
            addContainedItemEffects(player, stack, resolvedById, skipped, Set.of(), nestedContext);
            removeHiddenSideEffectPotions(resolvedById, skipped);
            removeSelfItemRewards(stack, resolvedById, skipped);
            removeNonDyeTintEffect(stack, resolvedById, skipped);
            removeVanillaGlowingOutlineWhenLivingLight(resolvedById, skipped);
            return new ConsumptionResult(itemId, List.copyOf(resolvedById.values()), List.copyOf(skipped));
        }
        if (stack.getItem() instanceof SpawnEggItem) {
            // Spawn eggs override every tab, rarity, recipe or custom list.
            Set<Identifier> noExclusions = Set.of();
            addEffect(
                    resolvedById,
                    skipped,
                    noExclusions,
                    EffectReference.of(SPAWN_EGG_ROULETTE_EFFECT),
                    EffectSource.BUILTIN_OVERRIDE,
                    "spawn egg roulette override"
            );
            addEnchantmentEffects(stack, resolvedById, skipped, noExclusions);
            removeSelfItemRewards(stack, resolvedById, skipped);
            // hasOnlyOneUniqueEffect decides here. A lone unique/ effect suppresses base
            // nutrition, while any enchantment effect beside the roulette makes the map larger
            // than one entry, so nutrition can be added.
            addBaseNutritionIfNeeded(stack, resolvedById, skipped, noExclusions);
            return new ConsumptionResult(itemId, List.copyOf(resolvedById.values()), List.copyOf(skipped));
        }

        // Items with no mapping get EMPTY: no effects, no exclusions, not exclusive. Tag, tab,
        // rarity and recipe rules then still apply.
        ItemEffectRule itemRule = mappingSet.itemRules().getOrDefault(itemId, ItemEffectRule.EMPTY);
        // A mutable copy, because the waxed copper check may add to it. Every later addEffect and
        // addInlineEffect consults this set, enchantments included.
        Set<Identifier> excluded = new LinkedHashSet<>(itemRule.excludedEffectIds());
        // Waxed copper items never get the conductivity effect.
        if (isWaxedCopper(itemId)) {
            excluded.add(CONDUCTIVITY_EFFECT);
        }
        // Stack components go first, so they outrank every other source. When this returns true,
        // every other source except enchantments is skipped; the cleanup passes and base nutrition
        // still run.
        boolean stackComponentExclusive = CustomComponentEffectSource.addStackEffects(
                stack,
                (reference, source, reason) -> addEffect(
                        resolvedById,
                        skipped,
                        excluded,
                        reference,
                        source,
                        reason
                )
        );
        if (!stackComponentExclusive) {
            // Seed, leaf and pufferfish behaviour are added before the item's custom rule, so a
            // custom effect cannot displace them from their conflict keys.
            addMandatoryVanillaItemEffects(stack, resolvedById, skipped, excluded);
        }
        if (!stackComponentExclusive) {
            // Custom rule effects come next. They beat block facts, food components, tags, tabs,
            // rarity and recipes for the same conflict key.
            for (EffectReference effect : itemRule.effects()) {
                addEffect(resolvedById, skipped, excluded, effect, EffectSource.CUSTOM_SPECIFIED,
                        "custom item rule for " + itemId);
            }

            // Registry-derived block facts and vanilla components define the baseline item.
            addRegistryDerivedBlockEffects(stack, itemId, resolvedById, skipped, excluded);
            // Food nutrition goes into the single saturation slot. If the custom rule already
            // supplied saturation, this one is recorded as skipped.
            VanillaComponentEffectSource.addFoodNutritionEffect(
                    stack,
                    (reference, source, reason) -> addEffect(
                            resolvedById, skipped, excluded, reference, source, reason
                    )
            );
            VanillaComponentEffectSource.addConsumableEffects(
                    stack,
                    (reference, source, reason) -> addEffect(
                            resolvedById, skipped, excluded, reference, source, reason
                    )
            );
            VanillaComponentEffectSource.addVoiceBoxEffect(
                    stack,
                    (reference, source, reason) -> addEffect(
                            resolvedById, skipped, excluded, reference, source, reason
                    )
            );
            // Runs before container contents and tag rules, so the dye reward claims its give slot
            // first.
            addFlowerDyeReward(player, stack, resolvedById, skipped, excluded);
            // Containers sum repeated stored items. The container alone adds no effect.
            addContainedItemEffects(player, stack, resolvedById, skipped, excluded, nestedContext);
        }
        // An exclusive item rule or an exclusive stack component stops all tag, Creative tab,
        // material, rarity and recipe-derived effects.
        if (!itemRule.exclusive() && !stackComponentExclusive) {
            // The first exclusive tag rule replaces all other matching tag rules.
            List<ItemTagEffectRule> matchingTagRules = mappingSet.itemTagEffects().stream()
                    .filter(tagRule -> hasItemTag(stack, tagRule.tagId()))
                    .toList();
            Optional<ItemTagEffectRule> exclusiveTagRule = matchingTagRules.stream()
                    .filter(ItemTagEffectRule::exclusive)
                    .findFirst();
            // Example: tags A (not exclusive), B (exclusive) and C (exclusive) all match. Only B's
            // effects apply, and the blocks below are skipped.
            List<ItemTagEffectRule> appliedTagRules = exclusiveTagRule.map(List::of)
                    .orElse(matchingTagRules);
            for (ItemTagEffectRule rule : appliedTagRules) {
                for (EffectReference effect : rule.effects()) {
                    addEffect(resolvedById, skipped, excluded, effect, EffectSource.ITEM_TAG,
                            "item belongs to tag #" + rule.tagId());
                }
            }

            // An exclusive tag rule blocks more than other tags: tabs, material profiles, rarity
            // and recipe components are skipped too.
            if (exclusiveTagRule.isEmpty()) {
                for (CreativeTabEffectRule rule : mappingSet.creativeTabEffects()) {
                    // Each tab rule is checked separately, and isInCreativeTab may run the tab's
                    // display generator on every call.
                    if (!isInCreativeTab(player, stack, rule.tabId())) continue;
                    for (EffectReference effect : rule.effects()) {
                        addEffect(resolvedById, skipped, excluded, effect, EffectSource.CREATIVE_TAB,
                                "item appears in Minecraft Creative tab '" + rule.label() + "'");
                    }
                }
                // The item rule's exclusive flag is passed on, though this branch is only reached
                // when that flag is false.
                if (MaterialProfiles.appliesTo(itemId, itemRule.exclusive())) {
                    for (MaterialProfiles.ProfileEffect profile : MaterialProfiles.resolve(stack)) {
                        addEffect(resolvedById, skipped, excluded, profile.effect(), EffectSource.MATERIAL_PROFILE,
                                profile.reason());
                    }
                }
                // A rarity with no mapping contributes nothing. The reason text shows the rarity
                // enum constant.
                for (EffectReference effect : mappingSet.rarityEffects()
                        .getOrDefault(stack.getRarity(), List.of())) {
                    addEffect(resolvedById, skipped, excluded, effect, EffectSource.RARITY,
                            "item rarity is " + stack.getRarity());
                }
                // Recipe component effects come last among the rule sources, so they only fill
                // conflict keys that nothing above has claimed.
                for (ComponentEffectCandidate candidate : resolveRecipeComponentEffects(player, stack, mappingSet)) {
                    addEffect(resolvedById, skipped, excluded, candidate.effect(),
                            EffectSource.RECIPE_COMPONENT, candidate.reason());
                }
            }
        }
        if (!stackComponentExclusive) {
            // Runs after every source, so vanilla potions end up with the fixed liquid nutrition
            // whatever food, tag or recipe saturation was collected.
            replacePotionNutrition(stack, resolvedById, skipped, excluded);
        }
        // Added after nutrition replacement. Each enchantment effect gets a named slot, so these
        // rarely collide with the item's own effects.
        addEnchantmentEffects(stack, resolvedById, skipped, excluded);
        // These removal passes run after every source, so they also catch rewards and potions
        // brought in by tags, containers or recipes.
        removeFlowerBoneMealReward(stack, resolvedById, skipped);
        removeBoneMealBoneReward(stack, resolvedById, skipped);
        removeHiddenSideEffectPotions(resolvedById, skipped);
        removeSelfItemRewards(stack, resolvedById, skipped);
        // Skin tint only comes from dyes.
        removeNonDyeTintEffect(stack, resolvedById, skipped);
        removeVanillaGlowingOutlineWhenLivingLight(resolvedById, skipped);
        // Runs last, so it sees the final map after every removal pass.
        addBaseNutritionIfNeeded(stack, resolvedById, skipped, excluded);
        return new ConsumptionResult(itemId, List.copyOf(resolvedById.values()), List.copyOf(skipped));
    }

    /**
     * Adds a small saturation effect only when no SATURATION_INCREASE effect survived and the map
     * is not a single unique effect. An item with no effects at all therefore still feeds the
     * player a little.
     */
    private static void addBaseNutritionIfNeeded(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                                 List<SkippedEffect> skipped, Set<Identifier> excluded) {
        boolean hasNutrition = resolved.values().stream().anyMatch(candidate ->
                candidate.effect().kind() == EffectKind.SATURATION_INCREASE);
        if (hasNutrition || hasOnlyOneUniqueEffect(resolved)) return;

        JsonObject nutrition = new JsonObject();
        String reason;
        // Worked values in AppleSkin units: a block gives 0 food and 1.0 saturation; a durable
        // item gives 2 food and 0 saturation; any other item gives 2 food and 1.0 saturation.
        if (stack.getItem() instanceof BlockItem) {
            // Blocks give a tiny fixed value, not one derived from the block's properties.
            nutrition.addProperty("food", 0);
            nutrition.addProperty("amount", 0.5);
            reason = "base saturation for a consumable block";
        } else if (stack.has(DataComponents.MAX_DAMAGE)) {
            // Durable items give a trivial food value.
            nutrition.addProperty("food", 1);
            nutrition.addProperty("amount", 0.0);
            reason = "base hunger for a consumable durable item";
        } else {
            // Any other item still gives a little nourishment.
            nutrition.addProperty("food", 1);
            nutrition.addProperty("amount", 0.5);
            reason = "base hunger and saturation for a consumable item";
        }
        // Goes through addEffect, so a consumed item whose rule excludes the saturation effect
        // gets no fallback nutrition.
        addEffect(
                resolved,
                skipped,
                excluded,
                new EffectReference(SATURATION_EFFECT, nutrition, Optional.empty(), Optional.empty(),
                        Optional.empty(), ""),
                EffectSource.BUILTIN_OVERRIDE,
                reason
        );
    }

    /**
     * True only when the map holds exactly one effect and its id is in this mod's namespace with a
     * path under unique/, such as the spawn egg roulette.
     */
    private static boolean hasOnlyOneUniqueEffect(Map<String, ResolvedEffect> resolved) {
        if (resolved.size() != 1) return false;
        Identifier effectId = resolved.values().iterator().next().effect().id();
        return effectId.getNamespace().equals("eat-absolutely-everything")
                && effectId.getPath().startsWith("unique/");
    }

    private static void replacePotionNutrition(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                               List<SkippedEffect> skipped, Set<Identifier> excluded) {
        if (!isVanillaPotion(stack)) return;
        // Replace any nutrition with a tiny liquid value and add a small glass bite.
        resolved.entrySet().removeIf(entry ->
                entry.getValue().effect().kind() == EffectKind.SATURATION_INCREASE);

        JsonObject nutrition = new JsonObject();
        // 0.5 saturation and 0 food, which isEmptySaturation keeps because Math.round(0.5 * 2.0)
        // is 1.
        nutrition.addProperty("amount", 0.5);
        nutrition.addProperty("food", 0);
        addEffect(
                resolved,
                skipped,
                excluded,
                new EffectReference(SATURATION_EFFECT, nutrition, Optional.empty(), Optional.empty(),
                        Optional.empty(), ""),
                EffectSource.BUILTIN_OVERRIDE,
                "potion liquid nutrition"
        );
        // An amount of -1.0 on the health effect. Its named slot keeps it apart from the shared
        // "health" key, so it stands beside any other instant health or damage effect.
        JsonObject glassDamage = new JsonObject();
        glassDamage.addProperty("amount", -1.0);
        addEffect(
                resolved,
                skipped,
                excluded,
                new EffectReference(HEALTH_EFFECT, glassDamage, Optional.empty(), Optional.empty(),
                        Optional.empty(), "potion_glass_damage"),
                EffectSource.BUILTIN_OVERRIDE,
                "potion glass bite"
        );
    }

    /**
     * Matches the three vanilla potion ids by exact namespace and path; potion items from other
     * namespaces are not treated this way.
     */
    private static boolean isVanillaPotion(ItemStack stack) {
        Identifier id = itemId(stack.getItem());
        return id.getNamespace().equals("minecraft")
                && (id.getPath().equals("potion")
                || id.getPath().equals("splash_potion")
                || id.getPath().equals("lingering_potion"));
    }

    /**
     * Flowers reward the dye their single-ingredient crafting recipe produces, falling back to a dye
     * guessed from the item name.
     */
    private static void addFlowerDyeReward(ServerPlayer player, ItemStack stack,
                                           Map<String, ResolvedEffect> resolved, List<SkippedEffect> skipped,
                                           Set<Identifier> excluded) {
        // Items that are not flower candidates skip the recipe scan entirely.
        if (!isFlowerCandidate(stack)) return;
        // An empty stack means neither a matching recipe nor a name keyword produced a dye, so no
        // reward is added.
        ItemStack dye = flowerDyeFor(player, stack);
        if (dye.isEmpty()) return;

        JsonObject data = new JsonObject();
        data.addProperty("item", itemId(dye.getItem()).toString());
        // The give count is clamped to 1..64. For example, a recipe that makes 2 dye gives 2, and
        // a display stack with count 0 still gives 1.
        data.addProperty("count", Math.max(1, Math.min(64, dye.getCount())));
        // The slot is named after the dye id, such as flower_dye:minecraft:red_dye, so the reward
        // conflicts only with a give in that same slot.
        addEffect(
                resolved,
                skipped,
                excluded,
                new EffectReference(GIVE_EFFECT, data, Optional.empty(), Optional.empty(),
                        Optional.empty(), "flower_dye:" + itemId(dye.getItem())),
                EffectSource.BUILTIN_OVERRIDE,
                "flower dye crafting result"
        );
    }

    /**
     * Runs after all sources. Any bone meal give collected for a flower, from any source, is
     * removed and recorded as skipped.
     */
    private static void removeFlowerBoneMealReward(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                                   List<SkippedEffect> skipped) {
        if (!isFlowerCandidate(stack)) return;
        Identifier boneMeal = Identifier.withDefaultNamespace("bone_meal");
        Iterator<Map.Entry<String, ResolvedEffect>> iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ResolvedEffect> entry = iterator.next();
            ConsumableEffect effect = entry.getValue().effect();
            // With no readable "item" string the fallback is the effect's own id, so such a give
            // never matches bone meal here.
            if (effect.kind() == EffectKind.GIVE_ITEM
                    && boneMeal.equals(optionalDataIdentifier(effect.data(), "item", effect.id()))) {
                skipped.add(new SkippedEffect(effect, entry.getValue().source(), entry.getValue().reason(),
                        "flowers reward dye instead of bone meal"));
                iterator.remove();
            }
        }
    }

    /**
     * Only the vanilla bone meal item is checked. Any give of a vanilla bone collected for it is
     * dropped and recorded.
     */
    private static void removeBoneMealBoneReward(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                                 List<SkippedEffect> skipped) {
        if (!itemId(stack.getItem()).equals(Identifier.withDefaultNamespace("bone_meal"))) return;
        Identifier bone = Identifier.withDefaultNamespace("bone");
        Iterator<Map.Entry<String, ResolvedEffect>> iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ResolvedEffect> entry = iterator.next();
            ConsumableEffect effect = entry.getValue().effect();
            if (effect.kind() == EffectKind.GIVE_ITEM
                    && bone.equals(optionalDataIdentifier(effect.data(), "item", effect.id()))) {
                skipped.add(new SkippedEffect(effect, entry.getValue().source(),
                        entry.getValue().reason(), "bone meal does not yield a bone"));
                iterator.remove();
            }
        }
    }

    /**
     * Three independent tests, each able to mark the item: the minecraft:flowers tag, an item path
     * containing "flower" (such as sunflower), or a block class whose simple name contains
     * "flower".
     */
    private static boolean isFlowerCandidate(ItemStack stack) {
        Identifier flowersTag = Identifier.withDefaultNamespace("flowers");
        Identifier id = itemId(stack.getItem());
        // && binds tighter than ||, so the block class name test applies only when the item is a
        // BlockItem.
        return hasItemTag(stack, flowersTag) || id.getPath().contains("flower")
                || stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock().getClass()
                .getSimpleName().toLowerCase(Locale.ROOT).contains("flower");
    }

    /**
     * Recipes come first and the name guess is only a fallback. Without a server, for example when
     * no world is loaded, only the fallback runs.
     */
    private static ItemStack flowerDyeFor(ServerPlayer player, ItemStack flower) {
        MinecraftServer server = player.level().getServer();
        if (server != null) {
            var features = server.getWorldData().enabledFeatures();
            var recipeManager = server.getRecipeManager();
            // Sorting by recipe id makes the chosen dye independent of the recipe manager's
            // iteration order. The first qualifying recipe wins.
            for (RecipeHolder<CraftingRecipe> holder : recipeManager.getAllOfType(RecipeType.CRAFTING).stream()
                    .sorted(Comparator.comparing(candidateRecipe -> candidateRecipe.id().toString()))
                    .toList()) {
                CraftingRecipe recipe = holder.value();
                if (!singleIngredientRecipeMatches(recipe, flower)) continue;
                ItemStack result = firstRecipeOutput(recipe, features);
                // Results that are not dye-like, such as a flower crafted into something else, are
                // passed over and the scan continues.
                if (isDyeReward(result)) return result.copy();
            }
        }
        return fallbackDyeByName(flower);
    }

    /**
     * True only when exactly one non-empty ingredient exists and it accepts the flower. A recipe
     * needing two of the same flower has two ingredients, so it fails.
     */
    private static boolean singleIngredientRecipeMatches(CraftingRecipe recipe, ItemStack flower) {
        PlacementInfo placement = recipe.placementInfo();
        // Recipes the placement info marks as impossible to place are never considered.
        if (placement.isImpossibleToPlace()) return false;
        int ingredients = 0;
        boolean matched = false;
        for (Ingredient ingredient : placement.ingredients()) {
            if (ingredient.isEmpty()) continue;
            ingredients++;
            matched |= ingredient.test(flower);
        }
        return ingredients == 1 && matched;
    }

    /**
     * Returns the first enabled display whose result is a concrete stack or a single item. Tag or
     * other result displays are passed over, and EMPTY means none qualified.
     */
    private static ItemStack firstRecipeOutput(CraftingRecipe recipe, FeatureFlagSet features) {
        for (RecipeDisplay display : recipe.display()) {
            if (!display.isEnabled(features)) continue;
            SlotDisplay output = display.result();
            if (output instanceof SlotDisplay.ItemStackSlotDisplay stackDisplay) {
                // A stack display keeps its count and components. An item display gives a plain
                // stack of one.
                return stackDisplay.stack().create();
            }
            if (output instanceof SlotDisplay.ItemSlotDisplay itemDisplay) {
                return new ItemStack(itemDisplay.item().value());
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Any of three signs counts: a DyeItem, a DYE component, or an item path ending in "_dye".
     */
    private static boolean isDyeReward(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Identifier id = itemId(stack.getItem());
        return stack.getItem() instanceof DyeItem
                || stack.get(DataComponents.DYE) != null
                || id.getPath().endsWith("_dye");
    }

    /**
     * Checks are ordered and the first hit wins. "wither_rose" becomes black before the red test
     * sees "rose", and "light_blue_..." becomes blue because "blue" is tested first.
     */
    private static ItemStack fallbackDyeByName(ItemStack flower) {
        String path = itemId(flower.getItem()).getPath();
        String colour = "";
        if (path.contains("blue") || path.contains("cornflower")) colour = "blue";
        else if (path.contains("orange") || path.contains("torchflower")) colour = "orange";
        else if (path.contains("pink") || path.contains("peony")) colour = "pink";
        else if (path.contains("purple") || path.contains("violet")) colour = "purple";
        else if (path.contains("magenta") || path.contains("allium") || path.contains("lilac")) colour = "magenta";
        else if (path.contains("yellow") || path.contains("dandelion")) colour = "yellow";
        else if (path.contains("black") || path.contains("wither_rose")) colour = "black";
        else if (path.contains("white") || path.contains("lily_of_the_valley")) colour = "white";
        else if (path.contains("light_gray") || path.contains("azure_bluet")
                || path.contains("oxeye_daisy")) colour = "light_gray";
        else if (path.contains("red") || path.contains("poppy") || path.contains("rose")) colour = "red";
        // A flower name with none of the listed words gets no dye.
        if (colour.isEmpty()) return ItemStack.EMPTY;
        // Always looks up minecraft:<colour>_dye, whatever the flower's namespace.
        return BuiltInRegistries.ITEM.get(Identifier.withDefaultNamespace(colour + "_dye"))
                .map(item -> new ItemStack(item.value()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Each stored stack is resolved as if eaten, its effects are scaled by its count, and same-key
     * effects from different stacks are merged. Only the combined effects are offered to the
     * container's own map.
     */
    private static void addContainedItemEffects(ServerPlayer player, ItemStack containerStack,
                                                Map<String, ResolvedEffect> resolved,
                                                List<SkippedEffect> skipped, Set<Identifier> excluded,
                                                ResolutionContext context) {
        // The contents list comes from VanillaComponentEffectSource; with no contents the
        // container adds nothing here.
        List<ItemStack> contents = VanillaComponentEffectSource.containedItemStacks(containerStack);
        if (contents.isEmpty()) return;

        // Effects of the stored items are combined by aggregate key before conflict rules apply,
        // so the same potion, attribute or item is not repeated for every stored copy.
        Map<String, ConsumableEffect> combined = new LinkedHashMap<>();
        // Records that at least one stored stack was blocked, so a single warning can be added
        // after the loop however many were blocked.
        boolean ignoredExternalContent = false;
        // -1 marks that no dye has been seen yet. The later test for a value of 0 or more is how
        // the code knows a tint exists.
        int containedDyeTint = -1;
        for (ItemStack content : contents) {
            if (content.isEmpty()) continue;
            // Blocked contents add neither effects nor tint.
            if (EaeConfig.blocksExternalEffects(itemId(content.getItem()))) {
                ignoredExternalContent = true;
                continue;
            }
            // Containers may nest. ResolutionContext resolves the stored stack like any other consumed
            // item while preventing cyclic containers.
            containedDyeTint = mixContainedDyeTint(containedDyeTint, content);
            // The same child context is used for every stored stack, so siblings do not count as
            // ancestors of each other.
            ConsumptionResult contentResult = resolve(player, content, context);
            // A stack reporting a count below 1 is still weighted as one.
            int count = Math.max(1, content.getCount());
            for (ResolvedEffect resolvedContent : contentResult.resolvedEffects()) {
                // Example: two stored stacks, count 4 and count 3, of an item whose saturation has
                // food 2. They give food 8 and food 6, which merge to 14, within the cap of 20.
                ConsumableEffect weighted = multiplyContainedEffect(resolvedContent.effect(), count);
                String aggregateKey = containedAggregateKey(weighted);
                ConsumableEffect existing = combined.get(aggregateKey);
                // The first effect for a key keeps its id, tooltip and timings; later ones only
                // add their numbers via mergeContainedEffects.
                combined.put(aggregateKey, existing == null ? weighted : mergeContainedEffects(existing, weighted));
            }
        }

        if (containedDyeTint >= 0) {
            // All stored dyes mix into one tint, attached to the first dye tint effect.
            attachContainedDyeTint(combined, containedDyeTint);
        }
        // No explicit slot is passed, so each combined effect uses its normal conflict key. It
        // loses to anything the container itself already claimed.
        for (ConsumableEffect effect : combined.values()) {
            addInlineEffect(resolved, skipped, excluded, effect, EffectSource.CONTAINER_CONTENTS,
                    "stored inside " + itemId(containerStack.getItem()), "");
        }
        // The warning uses a named slot, so it cannot collide with other placeholder effects.
        if (ignoredExternalContent) {
            addInlineEffect(resolved, skipped, excluded, modSupportWarningEffect(),
                    EffectSource.CONTAINER_CONTENTS, "modded contents are disabled by config",
                    "mod_support_warning");
        }
    }

    /**
     * Folds every unit of a dye stack into the running tint. A stack of 3 with no earlier tint
     * starts from the dye's value, then mixes it in twice more through DyeTintColours.
     */
    private static int mixContainedDyeTint(int currentTint, ItemStack content) {
        if (!(content.getItem() instanceof DyeItem)) return currentTint;
        // A DyeItem stack with no DYE component leaves the tint unchanged.
        DyeColor dye = content.get(DataComponents.DYE);
        if (dye == null) return currentTint;
        int dyeTint = DyeTintColours.tintValueForSingleDye(dye.getId());
        int mixed = currentTint < 0 ? dyeTint : DyeTintColours.mixedTintValues(currentTint, dyeTint);
        for (int index = 1; index < Math.max(1, content.getCount()); index++) {
            mixed = DyeTintColours.mixedTintValues(mixed, dyeTint);
        }
        return mixed;
    }

    /**
     * Only the first dye-tint entry, in insertion order, gets the value. If no stored item
     * produced a tint effect, the mixed tint is discarded.
     */
    private static void attachContainedDyeTint(Map<String, ConsumableEffect> combined, int tintValue) {
        for (Map.Entry<String, ConsumableEffect> entry : combined.entrySet()) {
            ConsumableEffect effect = entry.getValue();
            if (effect.kind() != EffectKind.DYE_TINT && !DYE_TINT_EFFECT.equals(effect.id())) continue;
            // The data is deep-copied so the effect held elsewhere is not altered. The & 0xFF
            // keeps only the lowest eight bits of the mixed value.
            JsonObject data = effect.data().deepCopy();
            data.addProperty("tint_value", tintValue & 0xFF);
            entry.setValue(EffectRegistry.withData(effect, data));
            return;
        }
    }

    /**
     * A fresh effect is built on each call, with default consume time and cooldown and no status
     * display.
     */
    private static ConsumableEffect modSupportWarningEffect() {
        JsonObject data = new JsonObject();
        data.addProperty("todo", "Modded contents were ignored because Mod Support is disabled.");
        return new ConsumableEffect(
                MOD_SUPPORT_WARNING_EFFECT,
                EffectKind.PLACEHOLDER,
                EffectTooltip.literal("Mod Support", "Modded contents ignored"),
                data,
                EffectRegistry.DEFAULT_CONSUME_TIME_TICKS,
                EffectRegistry.DEFAULT_COOLDOWN_TICKS,
                Optional.empty()
        );
    }

    /**
     * A count of 1 or less returns the original effect unchanged. Otherwise the data is copied and
     * the kind's fields are scaled, each clamped to the cap for that kind.
     */
    private static ConsumableEffect multiplyContainedEffect(ConsumableEffect effect, int count) {
        if (count <= 1) return effect;
        JsonObject data = effect.data().deepCopy();
        switch (effect.kind()) {
            case INSTANT_HEALTH, INSTANT_DAMAGE, ABSORPTION, ADDITIONAL_HEARTS, ATTRIBUTE_MODIFIER ->
                    multiplyNumber(data, "amount", count, 2048.0);
            // Example: amount 0.5 and food 1 at count 30 become amount 15.0 and food 20, because
            // food is capped at 20.
            case SATURATION_INCREASE -> {
                multiplyNumber(data, "amount", count, 20.0);
                multiplyInteger(data, "food", count, 20);
            }
            // Only the duration grows; the amplifier is left as it was.
            case POTION_EFFECT -> multiplyInteger(data, "duration_ticks", count, UniqueEffectJson.MAX_DURATION_TICKS);
            case SUMMON_ENTITY -> multiplyInteger(data, "count", count, 16);
            // The cap for gives is 64 * 64, that is 4096 items.
            case GIVE_ITEM -> multiplyInteger(data, "count", count, 64 * 64);
            case TOOTH_BREAK -> multiplyNumber(data, "chance", count, 1.0);
            // Kinds without a case scale only their duration and any chance or percentage fields
            // they already have.
            default -> multiplyGenericContainedNumbers(data, count);
        }
        return EffectRegistry.withData(effect, data);
    }

    /**
     * The result keeps the first effect's identity, with the second effect's numbers folded into a
     * copy of its data.
     */
    private static ConsumableEffect mergeContainedEffects(ConsumableEffect first, ConsumableEffect second) {
        JsonObject data = first.data().deepCopy();
        switch (first.kind()) {
            case INSTANT_HEALTH, INSTANT_DAMAGE, ABSORPTION, ADDITIONAL_HEARTS,
                    ATTRIBUTE_MODIFIER -> addNumber(data, second.data(), "amount", 2048.0);
            case SATURATION_INCREASE -> {
                addNumber(data, second.data(), "amount", 20.0);
                addInteger(data, second.data(), "food", 20);
            }
            // Durations add and the stronger amplifier wins. For example, 200 ticks at amplifier 0
            // plus 400 ticks at amplifier 1 give 600 ticks at amplifier 1.
            case POTION_EFFECT -> {
                addInteger(data, second.data(), "duration_ticks", UniqueEffectJson.MAX_DURATION_TICKS);
                int firstAmplifier = integer(data, "amplifier", 0);
                int secondAmplifier = integer(second.data(), "amplifier", 0);
                data.addProperty("amplifier", Math.max(firstAmplifier, secondAmplifier));
            }
            case SUMMON_ENTITY -> addInteger(data, second.data(), "count", 16);
            case GIVE_ITEM -> addInteger(data, second.data(), "count", 64 * 64);
            case TOOTH_BREAK -> mergeToothBreakEffects(data, second.data());
            default -> mergeGenericContainedNumbers(data, second.data());
        }
        return EffectRegistry.withData(first, data);
    }

    /**
     * These keys decide which stored effects merge, and they differ from conflict keys. Attribute
     * modifiers here are also split by duration, so two durations of one attribute stay separate.
     */
    private static String containedAggregateKey(ConsumableEffect effect) {
        return switch (effect.kind()) {
            case POTION_EFFECT -> "potion:" + optionalDataIdentifier(effect.data(), "effect", effect.id());
            case GIVE_ITEM -> "give:" + optionalDataIdentifier(effect.data(), "item", effect.id());
            case ABSORPTION, ADDITIONAL_HEARTS ->
                    effect.kind() + ":duration:" + integer(effect.data(), "duration_ticks", 600);
            case SUMMON_ENTITY -> "summon:" + optionalDataIdentifier(effect.data(), "entity", effect.id());
            case ATTRIBUTE_MODIFIER -> "attribute:" + optionalDataIdentifier(effect.data(), "attribute", effect.id())
                    + ":duration:" + integer(effect.data(), "duration_ticks", 600);
            // Every tooth break merges into one effect, whatever its data.
            case TOOTH_BREAK -> "tooth_break";
            default -> effect.kind() + ":" + effect.id();
        };
    }

    /**
     * Chances add up to at most 1.0. Duration and damage take the larger value, with 200 ticks and
     * 2.0 assumed when a side lacks them.
     */
    private static void mergeToothBreakEffects(JsonObject target, JsonObject source) {
        addNumber(target, source, "chance", 1.0);
        target.addProperty("duration_ticks", Math.max(
                integer(target, "duration_ticks", 200),
                integer(source, "duration_ticks", 200)
        ));
        target.addProperty("damage", Math.max(
                number(target, "damage", 2.0),
                number(source, "damage", 2.0)
        ));
    }

    /**
     * Fields that are absent or not numbers are left alone.
     */
    private static void multiplyGenericContainedNumbers(JsonObject data, int count) {
        multiplyInteger(data, "duration_ticks", count, UniqueEffectJson.MAX_DURATION_TICKS);
        multiplyPercentageLike(data, "chance", count);
        multiplyPercentageLike(data, "percentage", count);
        multiplyPercentageLike(data, "percent", count);
    }

    private static void mergeGenericContainedNumbers(JsonObject target, JsonObject source) {
        // An effect without a duration keeps none, rather than a merged duration of 0.
        if (target.has("duration_ticks")) addInteger(target, source, "duration_ticks", UniqueEffectJson.MAX_DURATION_TICKS);
        // These fields are merged only when the first effect already holds a number for them.
        addPercentageLike(target, source, "chance");
        addPercentageLike(target, source, "percentage");
        addPercentageLike(target, source, "percent");
    }

    /**
     * The range is guessed from the current value: 1.0 or less is treated as a fraction capped at
     * 1.0, anything higher as a percent capped at 100. So 0.3 times 5 becomes 1.0, and 40 times 3
     * becomes 100.
     */
    private static void multiplyPercentageLike(JsonObject data, String key, int factor) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive()
                || !data.getAsJsonPrimitive(key).isNumber()) return;
        double current = data.getAsJsonPrimitive(key).getAsDouble();
        multiplyNumber(data, key, factor, current <= 1.0 ? 1.0 : 100.0);
    }

    /**
     * The range is chosen from the target's value alone, not the source's.
     */
    private static void addPercentageLike(JsonObject target, JsonObject source, String key) {
        if (!target.has(key) || !target.get(key).isJsonPrimitive()
                || !target.getAsJsonPrimitive(key).isNumber()) return;
        double current = target.getAsJsonPrimitive(key).getAsDouble();
        addNumber(target, source, key, current <= 1.0 ? 1.0 : 100.0);
    }

    /**
     * Leaves missing or non-numeric fields as they are. Results are clamped to the symmetric range
     * ±maximumMagnitude.
     */
    private static void multiplyNumber(JsonObject data, String key, int factor, double maximumMagnitude) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive()
                || !data.getAsJsonPrimitive(key).isNumber()) return;
        double value = data.get(key).getAsDouble() * factor;
        data.addProperty(key, clamp(value, -maximumMagnitude, maximumMagnitude));
    }

    /**
     * Integer form of multiplyNumber. The product is clamped to ±maximum.
     */
    private static void multiplyInteger(JsonObject data, String key, int factor, int maximum) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive()
                || !data.getAsJsonPrimitive(key).isNumber()) return;
        data.addProperty(key, Math.max(-maximum, Math.min(maximum, data.get(key).getAsInt() * factor)));
    }

    /**
     * A missing or non-numeric field counts as 0 on either side, so the key is always written on
     * the target, even when neither had it.
     */
    private static void addNumber(JsonObject target, JsonObject source, String key, double maximumMagnitude) {
        double combined = number(target, key, 0.0) + number(source, key, 0.0);
        target.addProperty(key, clamp(combined, -maximumMagnitude, maximumMagnitude));
    }

    /**
     * Integer form of addNumber, with the same zero fallback and the same write to the target.
     */
    private static void addInteger(JsonObject target, JsonObject source, String key, int maximum) {
        int combined = integer(target, key, 0) + integer(source, key, 0);
        target.addProperty(key, Math.max(-maximum, Math.min(maximum, combined)));
    }

    /**
     * Returns the fallback for a missing field, a non-primitive value or a non-numeric primitive.
     */
    private static double number(JsonObject data, String key, double fallback) {
        return data.has(key) && data.get(key).isJsonPrimitive()
                && data.getAsJsonPrimitive(key).isNumber()
                ? data.get(key).getAsDouble()
                : fallback;
    }

    /**
     * Same guards as number(), reading the value as an int.
     */
    private static int integer(JsonObject data, String key, int fallback) {
        return data.has(key) && data.get(key).isJsonPrimitive()
                && data.getAsJsonPrimitive(key).isNumber()
                ? data.get(key).getAsInt()
                : fallback;
    }

    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Effects may list potion ids in "hidden_potion_effects". Any resolved potion effect whose
     * "effect" id appears in such a list is removed, because another effect already represents it.
     */
    private static void removeHiddenSideEffectPotions(Map<String, ResolvedEffect> resolved,
                                                      List<SkippedEffect> skipped) {
        Set<Identifier> hiddenPotions = new LinkedHashSet<>();
        // If several effects carry hidden lists, the skip message names the last of them in map
        // order.
        Identifier owningEffect = null;
        for (ResolvedEffect resolvedEffect : resolved.values()) {
            JsonArray hidden = optionalArray(resolvedEffect.effect().data(), "hidden_potion_effects");
            if (hidden.isEmpty()) continue;
            owningEffect = resolvedEffect.effect().id();
            for (JsonElement element : hidden) {
                if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                    // Strings that are not valid identifiers are ignored.
                    Identifier id = Identifier.tryParse(element.getAsString());
                    if (id != null) hiddenPotions.add(id);
                }
            }
        }
        if (hiddenPotions.isEmpty()) return;

        Iterator<Map.Entry<String, ResolvedEffect>> iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ResolvedEffect> entry = iterator.next();
            ResolvedEffect candidate = entry.getValue();
            if (candidate.effect().kind() != EffectKind.POTION_EFFECT) continue;
            Identifier potion = optionalDataIdentifier(candidate.effect().data(), "effect", candidate.effect().id());
            if (hiddenPotions.contains(potion)) {
                skipped.add(new SkippedEffect(candidate.effect(), candidate.source(),
                        candidate.reason(), "is represented by custom status " + owningEffect));
                iterator.remove();
            }
        }
    }

    /**
     * Drops any give whose item is the item being eaten, so eating can never hand the same item
     * back.
     */
    private static void removeSelfItemRewards(ItemStack consumedStack, Map<String, ResolvedEffect> resolved,
                                              List<SkippedEffect> skipped) {
        Identifier consumedId = itemId(consumedStack.getItem());
        Iterator<Map.Entry<String, ResolvedEffect>> iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ResolvedEffect> entry = iterator.next();
            ResolvedEffect candidate = entry.getValue();
            if (candidate.effect().kind() != EffectKind.GIVE_ITEM) continue;
            // A give with no readable item falls back to minecraft:air, so it is only removed if
            // air itself is the consumed item.
            if (!optionalDataIdentifier(
                    candidate.effect().data(),
                    "item",
                    Identifier.withDefaultNamespace("air")
            ).equals(consumedId)) continue;
            iterator.remove();
            skipped.add(new SkippedEffect(candidate.effect(), candidate.source(), candidate.reason(),
                    "would give the consumed item back to itself"));
        }
    }

    /**
     * Bounds container recursion. depth counts nesting levels, and path holds the item ids of
     * every enclosing item, so repeats can be refused.
     */
    private record ResolutionContext(int depth, Set<Identifier> path) {
        /**
         * Depths 0 through 4 resolve, which allows the consumed item plus four nested levels of
         * contents.
         */
        private static final int MAX_CONTAINER_DEPTH = 4;
        private static final ResolutionContext ROOT = new ResolutionContext(0, Set.of());

        /**
         * Fails once the depth passes the limit or the item already appears on its own path.
         */
        private boolean canResolve(Identifier itemId) {
            return depth <= MAX_CONTAINER_DEPTH && !path.contains(itemId);
        }

        /**
         * Builds a new context rather than changing this one, so sibling contents each start from
         * the same parent path.
         */
        private ResolutionContext descend(Identifier itemId) {
            Set<Identifier> nextPath = new LinkedHashSet<>(path);
            nextPath.add(itemId);
            return new ResolutionContext(depth + 1, Set.copyOf(nextPath));
        }
    }

    /**
     * Every enchantment level can map to several effects through EnchantmentEffects, and each
     * becomes its own entry.
     */
    private static void addEnchantmentEffects(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                              List<SkippedEffect> skipped, Set<Identifier> excluded) {
        ItemEnchantments enchantments = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // Enchantments whose holder has no registry key are skipped.
            Identifier enchantmentId = entry.getKey().unwrapKey().map(key -> key.identifier()).orElse(null);
            if (enchantmentId == null) continue;
            List<ConsumableEffect> enchantmentEffects = EnchantmentEffects.effectsFor(enchantmentId, entry.getIntValue());
            for (int effectIndex = 0; effectIndex < enchantmentEffects.size(); effectIndex++) {
                ConsumableEffect effect = enchantmentEffects.get(effectIndex);
                // Each effect of an enchantment gets its own slot so they do not conflict with each other.
                String slot = "enchantment:" + enchantmentId + ":" + effectIndex;
                // The slot string, for example "enchantment:<id>:0" for the first effect of an
                // enchantment, keeps these apart from the item's other effects.
                addInlineEffect(resolved, skipped, excluded, effect, EffectSource.ENCHANTMENT,
                        "item has " + enchantmentId + " " + entry.getIntValue(), slot);
            }
        }
    }

    /**
     * Adds an effect that is already built, skipping the registry lookup that addEffect performs.
     * Exclusion, empty saturation and conflict rules are otherwise the same.
     */
    private static void addInlineEffect(Map<String, ResolvedEffect> resolved,
                                        List<SkippedEffect> skipped, Set<Identifier> excluded,
                                        ConsumableEffect effect, EffectSource source, String reason,
                                        String explicitSlot) {
        // Only the effect's own id is checked here, since there is no reference id.
        if (excluded.contains(effect.id())) {
            skipped.add(new SkippedEffect(effect, source, reason,
                    "effect is excluded by this consumed item's custom rule"));
            return;
        }
        // Empty saturation is dropped so another contributor's real saturation can take the slot.
        if (isEmptySaturation(effect)) return;
        String key = effectConflictKey(effect, explicitSlot);
        // putIfAbsent keeps the earlier entry, and the newcomer is recorded as skipped with the
        // winner's id and source.
        ResolvedEffect existing = resolved.putIfAbsent(key,
                new ResolvedEffect(effect, source, reason));
        if (existing != null) {
            skipped.add(new SkippedEffect(effect, source, reason,
                    "conflicts with " + existing.effect().id()
                            + " from " + existing.source().displayName()));
        }
    }

    /**
     * Examples: "waxed_copper_block" and "waxed_lightning_rod" match; "copper_block" does not, and
     * neither does any path without the "waxed_" prefix.
     */
    private static boolean isWaxedCopper(Identifier itemId) {
        String path = itemId.getPath();
        return path.startsWith("waxed_") && (path.contains("copper") || path.contains("lightning_rod"));
    }

    /**
     * Built-in behaviours for seeds, leaves and the pufferfish. An item can match more than one.
     */
    private static void addMandatoryVanillaItemEffects(
            ItemStack stack, Map<String, ResolvedEffect> resolved, List<SkippedEffect> skipped,
            Set<Identifier> excluded) {
        Identifier id = itemId(stack.getItem());
        if (VanillaComponentEffectSource.isPlantableSeed(stack, id)) {
            addEffect(resolved, skipped, excluded, EffectReference.of(SEED_HEAD_EFFECT),
                    EffectSource.BUILTIN_OVERRIDE, "built-in plantable seed behaviour");
        }
        if (isLeafStack(stack)) {
            addEffect(resolved, skipped, excluded, EffectReference.of(LEAF_BUSH_EFFECT),
                    EffectSource.BUILTIN_OVERRIDE, "built-in leaf disguise behaviour");
        }
        if (stack.is(Items.PUFFERFISH)) {
            addEffect(resolved, skipped, excluded, EffectReference.of(PUFFERFISH_SOUND_EFFECT),
                    EffectSource.BUILTIN_OVERRIDE, "built-in pufferfish sound behaviour");
        }
    }

    /**
     * Two facts come from the block registry: light emission, and whether a cracked variant of the
     * block exists.
     */
    private static void addRegistryDerivedBlockEffects(
            ItemStack stack, Identifier itemId, Map<String, ResolvedEffect> resolved,
            List<SkippedEffect> skipped, Set<Identifier> excluded) {
        if (!(stack.getItem() instanceof BlockItem blockItem)) return;
        // Takes the brightest of all the block's states. A block that emits 15 only when lit still
        // gets level 15.
        int lightLevel = blockItem.getBlock().getStateDefinition().getPossibleStates().stream()
                .mapToInt(state -> state.getLightEmission()).max().orElse(0);
        lightLevel = Math.max(0, Math.min(15, lightLevel));
        if (lightLevel > 0) {
            JsonObject lightData = new JsonObject();
            lightData.addProperty("light_level", lightLevel);
            addEffect(resolved, skipped, excluded, new EffectReference(
                            LIGHT_EMISSION_EFFECT, lightData, Optional.empty(),
                            Optional.empty(), Optional.empty(), ""),
                    EffectSource.BUILTIN_OVERRIDE,
                    "block states emit up to light level " + lightLevel);
        }

        // When a cracked variant exists, eating the block gives one of it.
        findCrackedVariant(itemId).ifPresent(crackedItem -> {
            JsonObject rewardData = new JsonObject();
            rewardData.addProperty("item", itemId(crackedItem).toString());
            rewardData.addProperty("count", 1);
            addEffect(resolved, skipped, excluded, new EffectReference(
                            GIVE_EFFECT, rewardData, Optional.empty(),
                            Optional.empty(), Optional.empty(), ""),
                    EffectSource.BUILTIN_OVERRIDE,
                    "registry contains the related cracked block variant");
        });
    }

    /**
     * Builds candidate paths and returns the first registered block item among them. For
     * "stone_bricks" the order is "cracked_stone_bricks", "stone_bricks_cracked", then
     * "stone_cracked_bricks", which the _bricks rule produces again; the set drops the duplicate.
     */
    private static Optional<Item> findCrackedVariant(Identifier sourceId) {
        String path = sourceId.getPath();
        // A block whose path already contains "cracked" gets no further cracked variant.
        if (path.contains("cracked")) return Optional.empty();
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        candidates.add("cracked_" + path);
        candidates.add(path + "_cracked");
        // Inserts "cracked_" after each underscore in turn, so "a_b_c" adds "a_cracked_b_c" and
        // "a_b_cracked_c".
        for (int separator = path.indexOf('_'); separator >= 0;
                separator = path.indexOf('_', separator + 1)) {
            candidates.add(path.substring(0, separator + 1) + "cracked_"
                    + path.substring(separator + 1));
        }
        if (path.endsWith("_bricks")) {
            candidates.add(path.substring(0, path.length() - "_bricks".length()) + "_cracked_bricks");
        }
        if (path.endsWith("_tiles")) {
            candidates.add(path.substring(0, path.length() - "_tiles".length()) + "_cracked_tiles");
        }
        for (String candidatePath : candidates) {
            Identifier candidateId = Identifier.fromNamespaceAndPath(
                    sourceId.getNamespace(), candidatePath);
            // Candidates are looked up only in the source item's namespace, and only block items
            // are accepted.
            Optional<Item> candidate = BuiltInRegistries.ITEM.get(candidateId)
                    .map(Holder::value)
                    .filter(item -> item instanceof BlockItem);
            if (candidate.isPresent()) return candidate;
        }
        return Optional.empty();
    }

    /**
     * Either the item tag or the block's default state in the block leaves tag marks a leaf stack.
     */
    private static boolean isLeafStack(ItemStack stack) {
        if (stack.is(ItemTags.LEAVES)) return true;
        return stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock().defaultBlockState().is(BlockTags.LEAVES);
    }


    /**
     * Runs a full resolve and builds tooltip rows from the resolved effects alone; skipped effects
     * are not shown.
     */
    public static TooltipPreviewData resolveTooltipData(ServerPlayer player, ItemStack stack) {
        ConsumptionResult result = resolve(player, stack);
        // Sort order: section, then polarity, then sort key, name and line (ignoring case), then
        // effect id as the last tie-breaker.
        List<EffectTooltipPreview> previews = deduplicateTooltipPreviews(result.resolvedEffects().stream()
                .flatMap(resolved -> tooltipPreviews(player, stack, resolved.effect()).stream())
                .sorted(Comparator.comparingInt(EffectTooltipPreview::sortSection)
                        .thenComparingInt(EffectTooltipPreview::polaritySortKey)
                        .thenComparing(EffectTooltipPreview::sortKey, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(EffectTooltipPreview::name, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(EffectTooltipPreview::line, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(preview -> preview.effectId().toString()))
                .toList());
        // The longest consume time among resolved effects is used, falling back to the default
        // when none resolved.
        int consumeTime = result.resolvedEffects().stream()
                .mapToInt(resolved -> resolved.effect().consumeTimeTicks())
                .max()
                .orElse(EffectRegistry.DEFAULT_CONSUME_TIME_TICKS);
        // Likewise, the longest cooldown is used.
        int cooldown = result.resolvedEffects().stream()
                .mapToInt(resolved -> resolved.effect().cooldownTicks())
                .max()
                .orElse(EffectRegistry.DEFAULT_COOLDOWN_TICKS);
        AppleSkinNutrition appleSkinNutrition = appleSkinNutrition(result);
        return new TooltipPreviewData(
                previews,
                consumeTime,
                cooldown,
                appleSkinNutrition.food(),
                appleSkinNutrition.saturation()
        );
    }

    /**
     * Deduplication runs on the sorted list, so the row that survives is the first in sort order.
     * "Lasts  10s" and "lasts 10s" with the same kind, name and icon count as one row.
     */
    private static List<EffectTooltipPreview> deduplicateTooltipPreviews(List<EffectTooltipPreview> previews) {
        Map<String, EffectTooltipPreview> unique = new LinkedHashMap<>();
        for (EffectTooltipPreview preview : previews) {
            String key = preview.kind() + "|"
                    + preview.name().toLowerCase(Locale.ROOT) + "|"
                    + preview.line().replaceAll("\\s+", " ").trim().toLowerCase(Locale.ROOT)
                    + "|"
                    + preview.itemIconId();
            // Identical tooltip rows are shown only once.
            unique.putIfAbsent(key, preview);
        }
        return List.copyOf(unique.values());
    }

    /**
     * Totem repayment gets one row built for this player and stack; other kinds build their rows
     * from the effect alone.
     */
    private static List<EffectTooltipPreview> tooltipPreviews(ServerPlayer player, ItemStack stack,
                                                              ConsumableEffect effect) {
        return effect.kind() == EffectKind.TOTEM_REPAYMENT
                ? List.of(TotemRepaymentEffect.tooltipPreview(player, stack, effect))
                : EffectTooltipPreview.from(effect);
    }

    /**
     * Sums every saturation effect into AppleSkin units, doubling each value and capping each
     * total at 20.
     */
    private static AppleSkinNutrition appleSkinNutrition(ConsumptionResult result) {
        int food = 0;
        float saturation = 0.0F;
        for (ResolvedEffect resolved : result.resolvedEffects()) {
            ConsumableEffect effect = resolved.effect();
            if (effect.kind() != EffectKind.SATURATION_INCREASE) continue;
            JsonObject data = effect.data();
            // Without an explicit amount, saturation is food * saturation_modifier * 2.
            int displayedFood = (int) Math.round(number(data, "food", 0.0));
            // Example: food 3 with saturation_modifier 0.6 and no amount shows 6 food and 7.2
            // saturation. Food 0 with amount 0.5 shows 0 food and 1.0 saturation.
            double displayedSaturation = data.has("amount")
                    ? number(data, "amount", 0.0)
                    : displayedFood * number(data, "saturation_modifier", 0.0) * 2.0;
            // Negative values from one effect are raised to 0 before they are added.
            food += Math.max(0, displayedFood * 2);
            saturation += (float) Math.max(0.0, displayedSaturation * 2.0);
        }
        return new AppleSkinNutrition(Math.max(0, Math.min(20, food)), Math.max(0.0F, Math.min(20.0F, saturation)));
    }

    /**
     * Convenience for callers that only need the rows.
     */
    public static List<EffectTooltipPreview> resolveTooltipPreview(ServerPlayer player, ItemStack stack) {
        return resolveTooltipData(player, stack).effects();
    }

    /**
     * Rebuilds the whole mapping set on each data reload and publishes it in one write. Until that
     * write, resolve keeps using the previous set.
     */
    private static final class ItemMappingReloadListener implements ResourceManagerReloadListener {

        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            Map<Identifier, ItemEffectRule> itemRules = new LinkedHashMap<>();
            List<ItemTagEffectRule> itemTagEffects = new ArrayList<>();
            List<CreativeTabEffectRule> creativeTabEffects = new ArrayList<>();
            Map<Rarity, List<EffectReference>> rarityEffects = new EnumMap<>(Rarity.class);
            // Files are processed in resource id order. Where later files replace earlier entries,
            // that order decides which one wins.
            List<Map.Entry<Identifier, Resource>> resources = resourceManager
                    .listResources(MAPPING_ROOT, id -> id.getPath().endsWith(".json"))
                    .entrySet().stream()
                    .sorted(Comparator.comparing(resourceEntry -> resourceEntry.getKey().toString()))
                    .toList();
            for (Map.Entry<Identifier, Resource> entry : resources) {
                loadMappingResource(
                        entry.getKey(), entry.getValue(), itemRules, itemTagEffects,
                        creativeTabEffects, rarityEffects
                );
            }
            // A file that fails to load is skipped as a whole; the other files still apply.
            mappings = MappingSet.copyOf(itemRules, itemTagEffects, creativeTabEffects, rarityEffects);
            // The logged counts come from the set just published, after unknown items and tabs
            // were dropped.
            EatAbsolutelyEverything.LOGGER.info(
                    "Loaded {} EAE item rule(s), {} item-tag rule(s), {} Creative-tab rule(s), and {} rarity rule(s).",
                    mappings.itemRules().size(), mappings.itemTagEffects().size(),
                    mappings.creativeTabEffects().size(), mappings.rarityEffects().size()
            );
        }
    }

    /**
     * Reads one file into staging collections and merges them only after every section parsed, so
     * a file with any error contributes nothing.
     */
    private static void loadMappingResource(
            Identifier resourceId, Resource resource, Map<Identifier, ItemEffectRule> itemRules,
            List<ItemTagEffectRule> itemTagEffects, List<CreativeTabEffectRule> creativeTabEffects,
            Map<Rarity, List<EffectReference>> rarityEffects
    ) {
        try (Reader reader = resource.openAsReader()) {
            Map<Identifier, ItemEffectRule> fileItemRules = new LinkedHashMap<>();
            List<ItemTagEffectRule> fileItemTagEffects = new ArrayList<>();
            List<CreativeTabEffectRule> fileCreativeTabEffects = new ArrayList<>();
            Map<Rarity, List<EffectReference>> fileRarityEffects = new EnumMap<>(Rarity.class);
            // A root that is not a JSON object throws here, and the catch below reports it.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            readItemMappings(root, fileItemRules);
            readItemTagMappings(root, fileItemTagEffects);
            readCreativeTabMappings(root, fileCreativeTabEffects);
            readRarityMappings(root, fileRarityEffects);
            // A later file's entry for the same item replaces the earlier one entirely; rules for
            // one item are not merged across files.
            itemRules.putAll(fileItemRules);
            // Tag and tab rules accumulate across files rather than replacing each other.
            itemTagEffects.addAll(fileItemTagEffects);
            creativeTabEffects.addAll(fileCreativeTabEffects);
            // A rarity listed in this file replaces that rarity's list from earlier files.
            rarityEffects.putAll(fileRarityEffects);
        } catch (Exception exception) {
            // Any exception, parse error or I/O failure alike, is logged with the resource id. The
            // reload then goes on with the next file.
            EatAbsolutelyEverything.LOGGER.error(
                    "Could not load EAE item mapping list {}.", resourceId, exception
            );
        }
    }

    /**
     * Entries for items that are not in the registry are skipped with a warning. The rest of the
     * file still loads.
     */
    private static void readItemMappings(JsonObject root, Map<Identifier, ItemEffectRule> itemRules) {
        for (JsonElement rawEntry : optionalArray(root, "items")) {
            JsonObject entry = requiredObject(rawEntry, "items entry");
            Identifier itemId = identifier(requiredString(entry, "item"));
            if (BuiltInRegistries.ITEM.get(itemId).isEmpty()) {
                EatAbsolutelyEverything.LOGGER.warn(
                        "Skipping EAE item mapping for unknown item {}. This usually means the mapping targets a newer Minecraft version or an optional mod is not loaded.",
                        itemId
                );
                continue;
            }
            // "effects", "exclude_effects" and "exclusive" are all optional. A missing list means
            // empty and a missing flag means false.
            ItemEffectRule previous = itemRules.put(itemId, new ItemEffectRule(
                    readEffectReferenceList(entry, "effects"),
                    new LinkedHashSet<>(readIdentifierList(entry, "exclude_effects")),
                    optionalBoolean(entry, "exclusive", false)
            ));
            if (previous != null) {
                // Within one file an item may only be listed once.
                throw new JsonParseException("Duplicate direct item mapping for '" + itemId
                        + "' in the same mapping resource; combine its effects into one entry.");
            }
        }
    }

    private static void readRarityMappings(JsonObject root,
                                           Map<Rarity, List<EffectReference>> rarityEffects) {
        for (JsonElement rawEntry : optionalArray(root, "rarities")) {
            JsonObject entry = requiredObject(rawEntry, "rarities entry");
            // Names are case-insensitive, so "epic" and "EPIC" both select Rarity.EPIC.
            String rawRarity = requiredString(entry, "rarity");
            Rarity rarity;
            try {
                // An empty effect list replaces an earlier file's effects for that rarity.
                rarity = Rarity.valueOf(rawRarity.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                // An unknown name fails the whole file, unlike an unknown item or tab, which is
                // only skipped.
                throw new JsonParseException("Unknown item rarity '" + rawRarity + "'.", exception);
            }
            // Within one file, a second entry for the same rarity replaces the first.
            rarityEffects.put(rarity, readEffectReferenceList(entry, "effects"));
        }
    }

    private static void readItemTagMappings(JsonObject root, List<ItemTagEffectRule> itemTagEffects) {
        for (JsonElement rawEntry : optionalArray(root, "item_tags")) {
            JsonObject entry = requiredObject(rawEntry, "item_tags entry");
            // A leading "#" is stripped, so "#minecraft:logs" and "minecraft:logs" name the same
            // tag. The tag itself is not checked against any registry.
            Identifier tagId = identifier(requiredString(entry, "tag").replaceFirst("^#", ""));
            itemTagEffects.add(new ItemTagEffectRule(
                    tagId,
                    readEffectReferenceList(entry, "effects"),
                    optionalBoolean(entry, "exclusive", false)
            ));
        }
    }

    /**
     * Tabs missing from the registry are skipped with a warning rather than failing the file.
     */
    private static void readCreativeTabMappings(
            JsonObject root,
            List<CreativeTabEffectRule> creativeTabEffects
    ) {
        for (JsonElement rawEntry : optionalArray(root, "creative_tabs")) {
            JsonObject entry = requiredObject(rawEntry, "creative_tabs entry");
            Identifier tabId = identifier(requiredString(entry, "tab"));
            if (BuiltInRegistries.CREATIVE_MODE_TAB.get(tabId).isEmpty()) {
                EatAbsolutelyEverything.LOGGER.warn(
                        "Skipping EAE Creative-tab mapping for unknown tab {}. This keeps the rest of the mapping file active across Minecraft versions.",
                        tabId
                );
                continue;
            }
            // The label appears only in reason text; it defaults to the tab id.
            String label = optionalString(entry, "label", tabId.toString());
            creativeTabEffects.add(new CreativeTabEffectRule(
                    tabId,
                    label,
                    readEffectReferenceList(entry, "effects")
            ));
        }
    }

    /**
     * Finds the first crafting recipe, in recipe id order, that outputs this item and has at least
     * one ingredient contributing effects. Only that recipe's candidates are returned, sorted.
     */
    private static List<ComponentEffectCandidate> resolveRecipeComponentEffects(
            ServerPlayer player, ItemStack resultStack, MappingSet mappingSet
    ) {
        MinecraftServer server = player.level().getServer();
        // Without a server no recipes can be read, so recipe components add nothing.
        if (server == null) return List.of();
        FeatureFlagSet features = server.getWorldData().enabledFeatures();
        FabricRecipeManager recipeManager = server.getRecipeManager();
        List<RecipeHolder<CraftingRecipe>> recipes = recipeManager.getAllOfType(RecipeType.CRAFTING)
                .stream()
                .sorted(Comparator.comparing(recipeHolder -> recipeHolder.id().toString()))
                .toList();
        // A recipe's position among all crafting recipes. It is stored on each candidate as a sort
        // key.
        int recipeOrder = 0;
        for (RecipeHolder<CraftingRecipe> holder : recipes) {
            CraftingRecipe recipe = holder.value();
            // Only recipes with an enabled display producing this item count.
            if (!recipeProducesItem(recipe, resultStack.getItem(), features)) {
                recipeOrder++;
                continue;
            }
            PlacementInfo placement = recipe.placementInfo();
            if (placement.isImpossibleToPlace()) {
                recipeOrder++;
                continue;
            }
            List<ComponentEffectCandidate> candidates = new ArrayList<>();
            List<Ingredient> ingredients = placement.ingredients();
            // Ingredient positions follow the placement info's list, and empty slots are skipped.
            for (int ingredientOrder = 0; ingredientOrder < ingredients.size(); ingredientOrder++) {
                Ingredient ingredient = ingredients.get(ingredientOrder);
                if (ingredient.isEmpty()) continue;
                // Each ingredient is represented by its lexicographically smallest item id, air
                // excluded. An ingredient accepting both minecraft:oak_planks and
                // minecraft:birch_planks is treated as birch planks.
                Optional<Item> representative = ingredient.items()
                        .map(Holder::value)
                        .filter(item -> item != Items.AIR)
                        .min(Comparator.comparing(item -> itemId(item).toString()));
                if (representative.isEmpty()) continue;
                candidates.addAll(resolveComponentEffects(
                        player, representative.get(), String.valueOf(holder.id()), recipeOrder, ingredientOrder,
                        mappingSet
                ));
            }
            // The first recipe that yields any candidate ends the search; later recipes for the
            // same item are never consulted.
            if (!candidates.isEmpty()) {
                candidates.sort(ItemConsumptionDatabase::compareComponentCandidates);
                return List.copyOf(candidates);
            }
            recipeOrder++;
        }
        return List.of();
    }

    /**
     * True when any enabled display's result is a stack or single item of the target. Count and
     * components are ignored.
     */
    private static boolean recipeProducesItem(
            CraftingRecipe recipe, Item target, FeatureFlagSet features
    ) {
        for (RecipeDisplay display : recipe.display()) {
            if (!display.isEnabled(features)) continue;
            SlotDisplay output = display.result();
            if (output instanceof SlotDisplay.ItemStackSlotDisplay stackDisplay
                    && stackDisplay.stack().item().value() == target) {
                return true;
            }
            if (output instanceof SlotDisplay.ItemSlotDisplay itemDisplay
                    && itemDisplay.item().value() == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers what one ingredient item would contribute under the mapping rules. Its own vanilla
     * components, enchantments and contents play no part.
     */
    private static List<ComponentEffectCandidate> resolveComponentEffects(
            ServerPlayer player, Item componentItem, String recipeId, int recipeOrder, int ingredientOrder,
            MappingSet mappingSet
    ) {
        Identifier componentId = itemId(componentItem);
        // A component blocked by config contributes nothing.
        if (EaeConfig.blocksExternalEffects(componentId)) return List.of();

        ItemEffectRule rule = mappingSet.itemRules().getOrDefault(componentId, ItemEffectRule.EMPTY);
        // A component whose own item rule is exclusive contributes nothing, not even its custom
        // effects.
        if (rule.exclusive()) return List.of();

        List<ComponentEffectCandidate> candidates = new ArrayList<>();
        for (EffectReference effect : rule.effects()) {
            addComponentCandidate(candidates, effect, rule, recipeId, componentId,
                    "custom specified effect", 1, recipeOrder, ingredientOrder);
        }
        // Tags, tabs, material profile and rarity are all judged on the item's default stack, not
        // on the recipe's actual ingredient stack.
        ItemStack componentStack = componentItem.getDefaultInstance();
        // An exclusive tag on the component discards everything, including custom effects already
        // collected above.
        if (mappingSet.itemTagEffects().stream().anyMatch(exclusiveRule ->
                exclusiveRule.exclusive() && hasItemTag(componentStack, exclusiveRule.tagId()))) {
            return List.of();
        }
        for (ItemTagEffectRule tagRule : mappingSet.itemTagEffects()) {
            if (!hasItemTag(componentStack, tagRule.tagId())) continue;
            for (EffectReference effect : tagRule.effects()) {
                addComponentCandidate(candidates, effect, rule, recipeId, componentId,
                        "item-tag effect from #" + tagRule.tagId(), 2, recipeOrder, ingredientOrder);
            }
        }
        // Unlike the consumed item's own resolution, every matching tag's effects are kept here,
        // and tabs still apply.
        for (CreativeTabEffectRule tabRule : mappingSet.creativeTabEffects()) {
            if (!isInCreativeTab(player, componentStack, tabRule.tabId())) continue;
            for (EffectReference effect : tabRule.effects()) {
                addComponentCandidate(candidates, effect, rule, recipeId, componentId,
                        "Creative-tab effect from " + tabRule.label(), 3, recipeOrder,
                        ingredientOrder);
            }
        }
        if (MaterialProfiles.appliesTo(componentId, false)) {
            for (MaterialProfiles.ProfileEffect profile : MaterialProfiles.resolve(componentStack)) {
                addComponentCandidate(candidates, profile.effect(), rule, recipeId, componentId,
                        profile.reason(), 4, recipeOrder, ingredientOrder);
            }
        }
        for (EffectReference effect : mappingSet.rarityEffects()
                .getOrDefault(componentStack.getRarity(), List.of())) {
            addComponentCandidate(candidates, effect, rule, recipeId, componentId, "rarity effect",
                    5, recipeOrder, ingredientOrder);
        }
        return List.copyOf(candidates);
    }

    /**
     * Applies the component's own exclusions. The consumed item's exclusions are applied later,
     * when resolve adds the candidate through addEffect.
     */
    private static void addComponentCandidate(
            List<ComponentEffectCandidate> candidates, EffectReference effect,
            ItemEffectRule componentRule, String recipeId, Identifier componentId, String sourceDescription,
            int sourcePriority, int recipeOrder, int ingredientOrder
    ) {
        // Only the reference id is compared, since the effect is not resolved through the registry
        // here.
        if (componentRule.excludedEffectIds().contains(effect.effectId())) return;
        candidates.add(new ComponentEffectCandidate(effect,
                "recipe " + recipeId + " uses component " + componentId + ", which contributed "
                        + sourceDescription, sourcePriority, recipeOrder, ingredientOrder));
    }

    /**
     * Builds a tag key from the id on each call. Tags with no entries simply do not match.
     */
    private static boolean hasItemTag(ItemStack stack, Identifier tagId) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);
        return stack.is(itemHolder -> itemHolder.is(tag));
    }

    /**
     * Only tabs of type CATEGORY count. The cached search items are tried first, then the tab's
     * generator is run with this player's feature flags, operator-block permission and registry
     * access.
     */
    private static boolean isInCreativeTab(ServerPlayer player, ItemStack stack, Identifier tabId) {
        Optional<Holder.Reference<CreativeModeTab>> tabHolder = BuiltInRegistries.CREATIVE_MODE_TAB.get(tabId);
        if (tabHolder.isEmpty()) return false;
        CreativeModeTab tab = tabHolder.get().value();
        if (tab.getType() != CreativeModeTab.Type.CATEGORY) return false;

        // Check the tab's cached search items before regenerating its contents.
        if (tab.getSearchTabDisplayItems().stream().anyMatch(candidate -> sameItem(candidate, stack))) {
            return true;
        }
        // Tabs whose generator throws are logged and treated as not containing the item.
        try {
            CreativeModeTab.DisplayItemsGenerator generator =
                    ((CreativeModeTabAccessor) tab).eae$getDisplayItemsGenerator();
            CreativeModeTab.ItemDisplayParameters parameters =
                    new CreativeModeTab.ItemDisplayParameters(
                            player.level().enabledFeatures(),
                            player.canUseGameMasterBlocks(),
                            player.level().registryAccess()
                    );
            ItemMatchOutput output = new ItemMatchOutput(stack.getItem());
            // The generator feeds every displayed stack into the output, which only notes whether
            // the target item appeared.
            generator.accept(parameters, output);
            return output.matched();
        } catch (RuntimeException exception) {
            // A broken item provider only makes this tab's rule not match.
            EatAbsolutelyEverything.LOGGER.warn(
                    "Could not evaluate Creative tab {} for EAE category mapping; skipping this tab.",
                    tabId, exception
            );
            return false;
        }
    }

    /**
     * Compares only the Item; empty stacks never match anything.
     */
    private static boolean sameItem(ItemStack first, ItemStack second) {
        return !first.isEmpty() && !second.isEmpty() && first.getItem() == second.getItem();
    }

    /**
     * Collector that reports only whether the target item appeared; components, count and
     * visibility are ignored.
     */
    private static final class ItemMatchOutput implements CreativeModeTab.Output {
        private final Item target;
        private boolean matched;

        private ItemMatchOutput(Item target) {
            this.target = target;
        }

        @Override
        public void accept(ItemStack candidate, CreativeModeTab.TabVisibility visibility) {
            if (candidate.getItem() == target) matched = true;
        }

        private boolean matched() {
            return matched;
        }
    }

    /**
     * Orders by source priority (custom 1, tag 2, tab 3, material 4, rarity 5), then recipe
     * position, then ingredient position.
     */
    private static int compareComponentCandidates(ComponentEffectCandidate first, ComponentEffectCandidate second) {
        if (first.sourcePriority() != second.sourcePriority()) {
            return Integer.compare(first.sourcePriority(), second.sourcePriority());
        }
        if (first.recipeOrder() != second.recipeOrder()) {
            return Integer.compare(first.recipeOrder(), second.recipeOrder());
        }
        return Integer.compare(first.ingredientOrder(), second.ingredientOrder());
    }

    /**
     * Resolves a reference through EffectRegistry, then applies the exclusion, empty saturation
     * and conflict rules. A reference the registry cannot resolve is logged and adds nothing.
     */
    private static void addEffect(Map<String, ResolvedEffect> resolved, List<SkippedEffect> skipped,
                                  Set<Identifier> excluded, EffectReference reference,
                                  EffectSource source, String reason) {
        EffectRegistry.resolve(reference).ifPresentOrElse(effect -> {
            // Both the referenced id and the resolved effect's id are tested, so an exclusion can
            // name either.
            if (excluded.contains(reference.effectId()) || excluded.contains(effect.id())) {
                skipped.add(new SkippedEffect(effect, source, reason,
                        "effect is excluded by this consumed item's custom rule"));
                return;
            }
            // Empty saturation is dropped silently, as in addInlineEffect, so it is neither added
            // nor listed as skipped.
            if (isEmptySaturation(effect)) return;
            // The reference's slot, which may be empty, decides whether a named slot replaces the
            // kind-based key.
            String key = effectConflictKey(effect, reference.slot());
            ResolvedEffect existing = resolved.putIfAbsent(key,
                    new ResolvedEffect(effect, source, reason));
            if (existing != null) {
                skipped.add(new SkippedEffect(effect, source, reason,
                        "conflicts with " + existing.effect().id()
                                + " from " + existing.source().displayName()));
            }
        }, () -> EatAbsolutelyEverything.LOGGER.warn(
                "EAE rule references missing effect {} ({}).", reference.effectId(), reason
        ));
    }

    /**
     * Keeps tint effects on dyes, on stacks with a DYE component, and on bundles or shulker boxes
     * holding such stacks. On anything else they are removed and recorded.
     */
    private static void removeNonDyeTintEffect(ItemStack stack, Map<String, ResolvedEffect> resolved,
                                               List<SkippedEffect> skipped) {
        if (isDyeTintSource(stack) || isDyeTintContainerSource(stack)) return;
        Iterator<Map.Entry<String, ResolvedEffect>> iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ResolvedEffect> entry = iterator.next();
            ResolvedEffect candidate = entry.getValue();
            if (candidate.effect().kind() != EffectKind.DYE_TINT
                    && !DYE_TINT_EFFECT.equals(candidate.effect().id())) continue;
            iterator.remove();
            skipped.add(new SkippedEffect(candidate.effect(), candidate.source(), candidate.reason(),
                    "skin tint is dye-only and is not inherited by non-dye items"));
        }
    }

    /**
     * Once any light emission effect is present, vanilla glowing potion effects from any source
     * are removed.
     */
    private static void removeVanillaGlowingOutlineWhenLivingLight(
            Map<String, ResolvedEffect> resolved, List<SkippedEffect> skipped) {
        boolean hasLivingLight = resolved.values().stream().anyMatch(resolvedCandidate ->
                resolvedCandidate.effect().kind() == EffectKind.LIGHT_EMISSION);
        if (!hasLivingLight) return;

        Identifier glowing = Identifier.withDefaultNamespace("glowing");
        var iterator = resolved.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            ResolvedEffect candidate = entry.getValue();
            if (candidate.effect().kind() != EffectKind.POTION_EFFECT
                    || !glowing.equals(optionalDataIdentifier(
                    candidate.effect().data(), "effect", candidate.effect().id()))) continue;
            iterator.remove();
            skipped.add(new SkippedEffect(candidate.effect(), candidate.source(),
                    candidate.reason(), "Living Light and Glowy replace the vanilla glowing outline"));
        }
    }

    /**
     * Either an actual dye item or any item carrying a DYE component counts.
     */
    private static boolean isDyeTintSource(ItemStack stack) {
        return stack.getItem() instanceof DyeItem
                || stack.get(DataComponents.DYE) != null;
    }

    /**
     * Matches "bundle" and coloured forms such as "red_bundle", in any namespace.
     */
    private static boolean isBundleItemPath(String path) {
        return path.equals("bundle") || path.endsWith("_bundle");
    }

    /**
     * Only bundle and shulker box paths are checked. Contents are scanned one level deep for a
     * dye-like stack.
     */
    private static boolean isDyeTintContainerSource(ItemStack stack) {
        Identifier id = itemId(stack.getItem());
        String path = id.getPath();
        if (!isBundleItemPath(path) && !path.endsWith("shulker_box")) return false;
        return VanillaComponentEffectSource.containedItemStacks(stack).stream()
                .anyMatch(ItemConsumptionDatabase::isDyeTintSource);
    }

    /**
     * Counts as empty when both the saturation (doubled and rounded) and the food are zero. An
     * amount of 0.2 with no food is empty, since Math.round(0.4) is 0; an amount of 0.25 is kept,
     * since Math.round(0.5) is 1.
     */
    private static boolean isEmptySaturation(ConsumableEffect effect) {
        if (effect.kind() != EffectKind.SATURATION_INCREASE) return false;
        double saturation = effect.data().has("amount")
                && effect.data().get("amount").isJsonPrimitive()
                && effect.data().getAsJsonPrimitive("amount").isNumber()
                ? effect.data().getAsJsonPrimitive("amount").getAsDouble() : 0.0;
        int hunger = effect.data().has("food") && effect.data().get("food").isJsonPrimitive()
                && effect.data().getAsJsonPrimitive("food").isNumber()
                ? effect.data().getAsJsonPrimitive("food").getAsInt() : 0;
        return Math.round(saturation * 2.0) == 0 && hunger == 0;
    }

    /**
     * Decides which effects compete for the same entry in the resolution map. Saturation is
     * checked before named slots, so a slot can never split nutrition into two entries.
     */
    private static String effectConflictKey(ConsumableEffect effect, String explicitSlot) {
        JsonObject data = effect.data();
        // All saturation effects share one slot, whatever their slot name.
        if (effect.kind() == EffectKind.SATURATION_INCREASE) {
            return "saturation";
        }
        // A named slot lets several effects of the same action coexist.
        if (explicitSlot != null && !explicitSlot.isBlank()) {
            return "slot:" + explicitSlot.trim();
        }
        return switch (effect.kind()) {
            // Instant health and instant damage share one key, so only one of them survives per
            // item.
            case INSTANT_HEALTH, INSTANT_DAMAGE -> "health";
            case SATURATION_INCREASE -> "saturation";
            // Absorption and additional hearts share a key when their durations match, so they
            // compete with each other; a missing duration counts as 600 ticks.
            case ABSORPTION -> "attribute:minecraft:max_health:duration:" + integer(data, "duration_ticks", 600);
            case ADDITIONAL_HEARTS -> "attribute:minecraft:max_health:duration:"
                    + integer(data, "duration_ticks", 600);
            // Potion effects conflict only with effects for the same potion id.
            case POTION_EFFECT -> "potion:" + optionalDataIdentifier(data, "effect", effect.id());
            case SUMMON_ENTITY -> "summon:" + optionalDataIdentifier(data, "entity", effect.id());
            // Give effects only conflict with gives of the same item.
            case GIVE_ITEM -> "give:" + optionalDataIdentifier(data, "item", effect.id());
            // Unlike the container aggregate key, duration is ignored here, so two modifiers of
            // the same attribute always conflict.
            case ATTRIBUTE_MODIFIER -> "attribute:" + optionalDataIdentifier(data, "attribute", effect.id());
            default -> "effect:" + effect.id();
        };
    }

    /**
     * Returns the fallback unless the field is a string that parses as an identifier.
     */
    private static Identifier optionalDataIdentifier(JsonObject data, String key, Identifier fallback) {
        if (!data.has(key) || !data.get(key).isJsonPrimitive() || !data.getAsJsonPrimitive(key).isString()) {
            return fallback;
        }
        Identifier result = Identifier.tryParse(data.get(key).getAsString());
        return result == null ? fallback : result;
    }

    /**
     * A missing field yields an empty array. A present field that is not an array throws
     * JsonParseException.
     */
    private static JsonArray optionalArray(JsonObject json, String key) {
        if (!json.has(key)) return new JsonArray();
        if (!json.get(key).isJsonArray()) {
            throw new JsonParseException("Field '" + key + "' must be an array.");
        }
        return json.getAsJsonArray(key);
    }

    /**
     * Throws JsonParseException with the given description when the value is not a JSON object.
     */
    private static JsonObject requiredObject(JsonElement value, String description) {
        if (!value.isJsonObject()) {
            throw new JsonParseException("Expected " + description + " to be an object.");
        }
        return value.getAsJsonObject();
    }

    /**
     * Each entry is either a plain effect id string or an object with a required "effect" and
     * optional "data", "tooltip", "consume_time_ticks", "cooldown_ticks" and "slot" fields.
     */
    private static List<EffectReference> readEffectReferenceList(JsonObject json, String key) {
        List<EffectReference> references = new ArrayList<>();
        for (JsonElement element : optionalArray(json, key)) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                // A plain string is just an effect ID without overrides.
                references.add(EffectReference.of(identifier(element.getAsString())));
                continue;
            }
            if (!element.isJsonObject()) {
                throw new JsonParseException("Every value in '" + key
                        + "' must be an effect ID or object.");
            }
            JsonObject reference = element.getAsJsonObject();
            Identifier effectId = identifier(requiredString(reference, "effect"));
            // Data defaults to an empty object; when present it must be an object.
            JsonObject data = reference.has("data")
                    ? requiredObject(reference.get("data"), "effect data")
                    : new JsonObject();
            Optional<EffectTooltip> tooltip = Optional.empty();
            // A tooltip object may omit "name" or "line", which then default to "Effect" and
            // "Configured effect".
            if (reference.has("tooltip")) {
                JsonObject tooltipJson = requiredObject(reference.get("tooltip"), "effect tooltip");
                tooltip = Optional.of(EffectTooltip.literal(
                        optionalString(tooltipJson, "name", "Effect"),
                        optionalString(tooltipJson, "line", "Configured effect")
                ));
            }
            references.add(new EffectReference(effectId, data,
                    tooltip,
                    optionalInteger(reference, "consume_time_ticks"),
                    optionalInteger(reference, "cooldown_ticks"),
                    optionalString(reference, "slot", "")));
        }
        // The returned list cannot be modified, so rules built from it cannot be changed after
        // loading.
        return List.copyOf(references);
    }

    /**
     * Every element must be a string holding a namespaced identifier; the first bad value fails
     * the whole file.
     */
    private static List<Identifier> readIdentifierList(JsonObject json, String key) {
        List<Identifier> identifiers = new ArrayList<>();
        for (JsonElement element : optionalArray(json, key)) {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                identifiers.add(identifier(element.getAsString()));
                continue;
            }
            throw new JsonParseException("Every value in '" + key + "' must be a string identifier.");
        }
        return List.copyOf(identifiers);
    }

    /**
     * Missing means empty, but a present value that is not a number fails the file.
     */
    private static Optional<Integer> optionalInteger(JsonObject json, String key) {
        if (!json.has(key)) return Optional.empty();
        JsonElement value = json.get(key);
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            return Optional.of(value.getAsInt());
        }
        throw new JsonParseException("Field '" + key + "' must be a number.");
    }

    /**
     * A present string must contain non-whitespace characters; a missing, non-string or blank
     * value throws.
     */
    private static String requiredString(JsonObject json, String key) {
        if (json.has(key) && json.get(key).isJsonPrimitive()
                && json.getAsJsonPrimitive(key).isString()) {
            String value = json.get(key).getAsString();
            if (value.isBlank()) {
                throw new JsonParseException("Field '" + key + "' cannot be blank.");
            }
            return value;
        }
        throw new JsonParseException("Missing or invalid required string field '" + key + "'.");
    }

    /**
     * The fallback applies only when the key is absent. A present key must still be a non-blank
     * string, so "slot": "" fails the file.
     */
    private static String optionalString(JsonObject json, String key, String fallback) {
        return json.has(key) ? requiredString(json, key) : fallback;
    }

    /**
     * Only JSON booleans are accepted; the string "true" fails the file.
     */
    private static boolean optionalBoolean(JsonObject json, String key, boolean fallback) {
        if (!json.has(key)) return fallback;
        JsonElement value = json.get(key);
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        throw new JsonParseException("Field '" + key + "' must be true or false.");
    }

    /**
     * Requires an explicit namespace: "minecraft:stone" works, while "stone", ":stone" and
     * "minecraft:" all throw. No default namespace is ever assumed.
     */
    private static Identifier identifier(String value) {
        int separator = value.indexOf(':');
        if (separator <= 0 || separator == value.length() - 1) {
            throw new JsonParseException("Expected a namespaced identifier, got '" + value + "'.");
        }
        return Identifier.fromNamespaceAndPath(
                value.substring(0, separator), value.substring(separator + 1));
    }

    /**
     * Looks the item up in the built-in item registry; every id used for rule lookup and
     * comparison comes from here.
     */
    private static Identifier itemId(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    /**
     * One item's mapping: its effects, the effect ids it refuses from every source, and whether it
     * shuts out tag-derived and other inherited effects.
     */
    private record ItemEffectRule(
            List<EffectReference> effects,
            Set<Identifier> excludedEffectIds,
            boolean exclusive
    ) {
        /**
         * Stands in for items with no mapping: nothing added, nothing excluded, not exclusive.
         */
        private static final ItemEffectRule EMPTY = new ItemEffectRule(List.of(), Set.of(), false);

        /**
         * Both collections are copied immutably, so later changes to the parser's collections
         * cannot alter a loaded rule.
         */
        private ItemEffectRule {
            effects = List.copyOf(effects);
            excludedEffectIds = Set.copyOf(excludedEffectIds);
        }
    }

    /**
     * An item tag mapping. The first exclusive rule that matches an item suppresses all other
     * inherited sources for it.
     */
    private record ItemTagEffectRule(Identifier tagId, List<EffectReference> effects,
                                     boolean exclusive) {
        private ItemTagEffectRule {
            effects = List.copyOf(effects);
        }
    }

    /**
     * A Creative tab mapping. The label is used only in reason text.
     */
    private record CreativeTabEffectRule(Identifier tabId, String label,
                                         List<EffectReference> effects) {
        private CreativeTabEffectRule {
            effects = List.copyOf(effects);
        }
    }

    /**
     * A recipe-derived effect waiting to be sorted by source priority, recipe position and
     * ingredient position.
     */
    private record ComponentEffectCandidate(
            EffectReference effect, String reason, int sourcePriority, int recipeOrder, int ingredientOrder
    ) {
    }

    /**
     * The immutable snapshot of all loaded mappings that resolve reads.
     */
    private record MappingSet(
            Map<Identifier, ItemEffectRule> itemRules,
            List<ItemTagEffectRule> itemTagEffects,
            List<CreativeTabEffectRule> creativeTabEffects,
            Map<Rarity, List<EffectReference>> rarityEffects
    ) {
        /**
         * Used before the first reload completes; with it, every item resolves from built-in and
         * component sources only.
         */
        private static final MappingSet EMPTY = new MappingSet(
                Map.of(), List.of(), List.of(), Map.of());

        /**
         * Copies the rarity lists one by one as well, so no part of the published set can be
         * changed afterwards.
         */
        private static MappingSet copyOf(
                Map<Identifier, ItemEffectRule> itemRules,
                List<ItemTagEffectRule> itemTagEffects,
                List<CreativeTabEffectRule> creativeTabEffects,
                Map<Rarity, List<EffectReference>> rarityEffects
        ) {
            Map<Rarity, List<EffectReference>> copiedRarityEffects = new EnumMap<>(Rarity.class);
            rarityEffects.forEach((rarity, effects) -> copiedRarityEffects.put(rarity, List.copyOf(effects)));
            return new MappingSet(
                    Map.copyOf(itemRules),
                    List.copyOf(itemTagEffects),
                    List.copyOf(creativeTabEffects),
                    Map.copyOf(copiedRarityEffects)
            );
        }
    }

    /**
     * The action an effect performs. Several methods here switch on it to choose conflict keys,
     * merge rules and scaling caps.
     */
    public enum EffectKind {
        INSTANT_HEALTH("Instant Health"),
        INSTANT_DAMAGE("Instant Damage"),
        SATURATION_INCREASE("Saturation Increase"),
        ABSORPTION("Hearts"),
        GIVE_ADVANCEMENT("Giving Advancement"),
        ADDITIONAL_HEARTS("Additional Hearts"),
        POTION_EFFECT("Potion Effects"),
        SUMMON_ENTITY("Summoning Entities"),
        GIVE_ITEM("Giving Items"),
        ATTRIBUTE_MODIFIER("Attribute Modifier"),
        CLIENT_FOV("Client FOV"),
        SPAWN_EGG_ROULETTE("Spawn Egg Roulette"),
        RESTORE_BASE_HEALTH("Restore Base Health"),
        TOOTH_BREAK("Tooth Break"),
        PLAYER_HEAD_NAME("Player Head Name"),
        PLAYER_NAMETAG("Player Nametag"),
        SET_ON_FIRE("Set On Fire"),
        BEDROCK_DURABILITY("Bedrock Durability"),
        HEAVY_CORE("Heavy Core"),
        WIND_CHARGE_LAUNCH("Wind Charge Launch"),
        CHORUS_DIMENSION_SHIFT("Chorus Dimension Shift"),
        STRIKE_LIGHTNING("Strike Lightning"),
        ALTER_TIME("Alter Time"),
        FACE_NORTH("Face North"),
        NOXIOUS_FART("Noxious Fart"),
        ROCKET_LAUNCH("Rocket Launch"),
        FREEZE("Freeze"),
        VOICE_BOX("Voice Box"),
        REDSTONE_DUSTY("Redstone Dusty"),
        CONDUCTIVITY("Conductivity"),
        SCULK_SILENCE("Sculk Silence"),
        STICKY("Sticky"),
        BOUNCY("Bouncy"),
        DRY_SPONGE("Dry Sponge"),
        WET_SPONGE("Wet Sponge"),
        CRYING_OBSIDIAN_DRIP("Crying Obsidian Drip"),
        SLIPPERY("Slippery"),
        PISTON_LAUNCH("Piston Launch"),
        NOTE_BLOCK("Note Block"),
        DRAGON_EGG_TELEPORT("Dragon Egg Teleport"),
        TOTEM_REPAYMENT("Totem Repayment"),
        BOOK_MESSAGE("Book Message"),
        FACE_ITEM("Face Item"),
        HEAD_CROP("Head Crop"),
        OCTOVISION("Octovision"),
        ENDERVISION("Endervision"),
        DYE_TINT("Dye Tint"),
        DRAGON_ROAR("Dragon Roar"),
        BARRIER_PHASE("Barrier Phase"),
        FACE_ORIGIN("Face Origin"),
        CLEAR_PLAYER_NAMES("Clear Added Names"),
        LEAF_BUSH("Leaf Bush"),
        PUFFERFISH_SOUND("Pufferfish Sound"),
        BED_REST("Bed Rest"),
        GLOWY("Glowy"),
        LIGHT_EMISSION("Light Emission"),
        DISPENSER_ACTION("Dispenser Action"),
        DROPPER_ACTION("Dropper Action"),
        PLACEHOLDER("Placeholder");

        private final String displayName;

        EffectKind(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * Where an effect came from, shown in conflict messages by display name. Declaration order
     * does not set priority; the call order in resolve does.
     */
    public enum EffectSource {
        CUSTOM_SPECIFIED("Custom Specified Effect"),
        STACK_COMPONENT("EAE Stack Component"),
        ITEM_TAG("Item Tag"),
        CONTAINER_CONTENTS("Container Contents"),
        MATERIAL_PROFILE("Material Profile"),
        RARITY("Item Rarity"),
        CREATIVE_TAB("Creative Tab"),
        RECIPE_COMPONENT("Crafting Recipe Component"),
        ENCHANTMENT("Enchantment"),
        BUILTIN_OVERRIDE("Built-in Override");

        private final String displayName;

        EffectSource(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * Tooltip text plus a format tag; the two-argument constructor and literal() both use the
     * "literal" format.
     */
    public record EffectTooltip(String name, String line, String format) {
        public EffectTooltip(String name, String line) {
            this(name, line, "literal");
        }

        /**
         * A null or blank format becomes "literal", and any other value is trimmed and
         * lower-cased, so " Literal " becomes "literal".
         */
        public EffectTooltip {
            format = format == null || format.isBlank()
                    ? "literal"
                    : format.trim().toLowerCase(Locale.ROOT);
        }

        public static EffectTooltip literal(String name, String line) {
            return new EffectTooltip(name, line, "literal");
        }
    }

    /**
     * A fully resolved effect. Its data is a mutable JsonObject, so code here deep-copies it
     * before any change and rebuilds the effect through EffectRegistry.withData.
     */
    public record ConsumableEffect(
            Identifier id,
            EffectKind kind,
            EffectTooltip tooltip,
            JsonObject data,
            int consumeTimeTicks,
            int cooldownTicks,
            Optional<StatusDisplay> statusDisplay
    ) {
    }

    /**
     * A rule's pointer to a registered effect, with optional data, tooltip and timing overrides
     * and an optional slot name that becomes an explicit conflict key.
     */
    public record EffectReference(
            Identifier effectId,
            JsonObject dataOverrides,
            Optional<EffectTooltip> tooltipOverride,
            Optional<Integer> consumeTimeOverride,
            Optional<Integer> cooldownOverride,
            String slot
    ) {
        public EffectReference {
            // Data overrides are deep-copied, so changing the caller's JSON later does not change
            // the reference.
            dataOverrides = dataOverrides == null ? new JsonObject() : dataOverrides.deepCopy();
            tooltipOverride = tooltipOverride == null ? Optional.empty() : tooltipOverride;
            consumeTimeOverride = consumeTimeOverride == null ? Optional.empty() : consumeTimeOverride;
            cooldownOverride = cooldownOverride == null ? Optional.empty() : cooldownOverride;
            // A null slot becomes "", and surrounding spaces are trimmed so " a " and "a" name the
            // same slot.
            slot = slot == null ? "" : slot.trim();
        }

        /**
         * A reference with no overrides and no slot, so the effect uses its kind-based conflict
         * key.
         */
        public static EffectReference of(Identifier effectId) {
            return new EffectReference(
                    effectId, new JsonObject(), Optional.empty(), Optional.empty(), Optional.empty(), ""
            );
        }
    }

    public record StatusDisplay(Identifier effectId, String name, boolean ambient,
                                boolean showParticles, boolean showIcon) {
    }

    /**
     * An effect that made it into the result; reason is readable text naming the source of the
     * effect.
     */
    public record ResolvedEffect(ConsumableEffect effect, EffectSource source, String reason) {
    }

    /**
     * An effect that lost. reason says why it was offered and skipReason why it was dropped, such
     * as an exclusion or a conflict.
     */
    public record SkippedEffect(
            ConsumableEffect effect,
            EffectSource source,
            String reason,
            String skipReason
    ) {
    }

    /**
     * The immutable outcome of one resolve call, in the order the effects were first added.
     */
    public record ConsumptionResult(
            Identifier itemId,
            List<ResolvedEffect> resolvedEffects,
            List<SkippedEffect> skippedEffects
    ) {}

    /**
     * Everything a tooltip needs: the sorted rows, the longest consume time and cooldown, and the
     * AppleSkin food and saturation totals.
     */
    public record TooltipPreviewData(
            List<EffectTooltipPreview> effects,
            int consumeTimeTicks,
            int cooldownTicks,
            int appleSkinFood,
            float appleSkinSaturation
    ) {
        /**
         * The compact constructor copies the rows, clamps food to 0..20 and raises negative
         * saturation to 0.
         */
        public TooltipPreviewData {
            effects = List.copyOf(effects);
            appleSkinFood = Math.max(0, Math.min(20, appleSkinFood));
            appleSkinSaturation = Math.max(0.0F, appleSkinSaturation);
        }
    }

    /** AppleSkin display units for food and saturation. */
    private record AppleSkinNutrition(int food, float saturation) {
    }
}
