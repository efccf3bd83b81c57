/*
 * Turns vanilla item data components into effect references and hands each one to a
 * caller-supplied EffectReferenceSink, tagged as a builtin override with a short description of
 * its origin. Potion and suspicious-stew components are walked by reflection: a list of known
 * method names is tried, and Optional, Holder, Iterable and Stream wrappers are unwrapped until
 * MobEffectInstance objects or stew-style entries turn up. Found effects are merged per effect id
 * into an insertion-ordered map, and one "potion" reference is then emitted per id. Food, jukebox
 * and instrument components map to fixed nutrition and voice-box references. Further static
 * helpers classify stacks as containers or as plantable seeds.
 */
package sollania.eae.consume;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
final class VanillaComponentEffectSource {

    /**
     * The same effect id is used for every vanilla potion or stew effect. Which vanilla effect it
     * is travels in the JSON data under "effect".
     */
    private static final Identifier POTION_EFFECT =
            Identifier.fromNamespaceAndPath("eat-absolutely-everything", "potion");

    private static final Identifier NUTRITION_EFFECT =
            Identifier.fromNamespaceAndPath("eat-absolutely-everything", "saturation");

    private static final Identifier VOICE_BOX_EFFECT =
            Identifier.fromNamespaceAndPath("eat-absolutely-everything", "unique/voice_box");

    private VanillaComponentEffectSource() {
    }

    /**
     * Potion contents, scaled by potionDurationScale, and stew effects feed one shared map, so an
     * effect present in both becomes a single merged entry. A stack with neither component yields
     * null from component, and nothing is added.
     */
    static void addConsumableEffects(ItemStack stack, EffectReferenceSink sink) {
        Map<Identifier, VanillaEffectData> vanillaEffects = new LinkedHashMap<>();
        // Depth starts at 0; collectVanillaEffects stops descending once depth passes 5.
        collectVanillaEffects(component(stack, "POTION_CONTENTS"), vanillaEffects, 0, potionDurationScale(stack));
        collectVanillaEffects(component(stack, "SUSPICIOUS_STEW_EFFECTS"), vanillaEffects, 0, 1f);

        for (VanillaEffectData vanilla : vanillaEffects.values()) {
            JsonObject data = new JsonObject();
            data.addProperty("effect", vanilla.effectId().toString());
            data.addProperty("duration_ticks", vanilla.durationTicks());
            data.addProperty("amplifier", vanilla.amplifier());
            data.addProperty("ambient", vanilla.ambient());
            data.addProperty("show_particles", vanilla.showParticles());
            data.addProperty("show_icon", vanilla.showIcon());

            sink.add(new ItemConsumptionDatabase.EffectReference(
                            POTION_EFFECT,
                            data,
                            Optional.empty(),
                            Optional.empty(),
                            Optional.empty(),
                            ""),
                    ItemConsumptionDatabase.EffectSource.BUILTIN_OVERRIDE,
                    "vanilla potion or stew component");
        }
    }

    /**
     * Converts the food component into bar counts; a stack without food, or with both counts at
     * zero, emits nothing.
     */
    static void addFoodNutritionEffect(ItemStack stack, EffectReferenceSink sink) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return;
        }

        // Nutrition is halved, then rounded: nutrition 5 gives 2.5, which rounds to 3 bars.
        int hungerBars = Math.max(0, Math.round(food.nutrition() / 2f));
        // Saturation is rounded to a whole point before halving, so the result is always a
        // multiple of 0.5: saturation 6.0 gives 3.0, and 1.2 rounds to 1 and gives 0.5.
        double saturationBars = Math.max(0.0D, Math.round(food.saturation()) / 2.0D);
        if (hungerBars == 0 && saturationBars == 0.0D) {
            return;
        }

        JsonObject data = new JsonObject();
        data.addProperty("food", hungerBars);
        data.addProperty("amount", saturationBars);

        sink.add(new ItemConsumptionDatabase.EffectReference(
                        NUTRITION_EFFECT,
                        data,
                        Optional.empty(),
                        Optional.empty(),
                        Optional.empty(),
                        ""),
                ItemConsumptionDatabase.EffectSource.BUILTIN_OVERRIDE,
                "minecraft Food data component");
    }

    /**
     * Either a jukebox-playable or an instrument component is enough; the reference carries
     * default data from EffectReference.of.
     */
    static void addVoiceBoxEffect(ItemStack stack, EffectReferenceSink sink) {
        if (stack.get(DataComponents.JUKEBOX_PLAYABLE) == null
                && stack.get(DataComponents.INSTRUMENT) == null) {
            return;
        }

        sink.add(ItemConsumptionDatabase.EffectReference.of(VOICE_BOX_EFFECT),
                ItemConsumptionDatabase.EffectSource.BUILTIN_OVERRIDE,
                "music-disc or goat-horn sound component");
    }

    /**
     * The path checks ignore the namespace and the contents, so an empty bundle or shulker box
     * still counts. hasStoredItems covers any other item that currently holds non-empty stacks.
     */
    static boolean isEffectContainer(Identifier itemId, ItemStack stack) {
        String path = itemId.getPath();
        return isBundleItemPath(path) || path.endsWith("shulker_box") || hasStoredItems(stack);
    }

    private static boolean isBundleItemPath(String path) {
        return path.equals("bundle") || path.endsWith("_bundle");
    }

    static boolean hasStoredItems(ItemStack stack) {
        return !containedItemStacks(stack).isEmpty();
    }

    /**
     * Bundle contents come first, then container contents, each entry a copy. The returned list is
     * unmodifiable, and it is empty when the stack has neither component.
     */
    static List<ItemStack> containedItemStacks(ItemStack stack) {
        List<ItemStack> contents = new ArrayList<>();
        appendComponentStacks(stack.get(DataComponents.BUNDLE_CONTENTS), contents);
        appendComponentStacks(stack.get(DataComponents.CONTAINER), contents);
        return List.copyOf(contents);
    }

    /**
     * Nether wart is rejected before any other check. The listed vanilla items always count. Any
     * other item counts when its path, in any namespace, ends in "_seed" or "_seeds".
     */
    static boolean isPlantableSeed(ItemStack stack, Identifier itemId) {
        if (stack.is(Items.NETHER_WART)) {
            return false;
        }

        if (stack.is(Items.WHEAT_SEEDS)
                || stack.is(Items.BEETROOT_SEEDS)
                || stack.is(Items.MELON_SEEDS)
                || stack.is(Items.PUMPKIN_SEEDS)
                || stack.is(Items.TORCHFLOWER_SEEDS)
                || stack.is(Items.PITCHER_POD)) {
            return true;
        }

        String path = itemId.getPath();
        return path.endsWith("_seed") || path.endsWith("_seeds");
    }

    /**
     * Looks up a public static field of DataComponents by name. A name with no matching field, or
     * a field that does not hold a DataComponentType, yields null, the same as a stack that lacks
     * the component.
     */
    static Object component(ItemStack stack, String fieldName) {
        try {
            Field field = DataComponents.class.getField(fieldName);
            Object type = field.get(null);
            return type instanceof DataComponentType<?> componentType ? stack.get(componentType) : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Method names are tried in order. The first one that returns a Stream or an Iterable ends the
     * search; any other return value or reflective failure moves on to the next name. Entries that
     * are not ItemStacks, or that are empty, are skipped, and each kept stack is copied.
     */
    private static void appendComponentStacks(Object component, List<ItemStack> output) {
        if (component == null) {
            return;
        }

        for (String methodName : List.of("nonEmptyItemCopyStream", "allItemsCopyStream", "itemCopyStream", "stream", "itemsCopy", "items", "nonEmptyItems")) {
            try {
                Method method = component.getClass().getMethod(methodName);
                Object value = method.invoke(component);
                if (value instanceof Stream<?> stream) {
                    stream.filter(ItemStack.class::isInstance)
                            .map(ItemStack.class::cast)
                            .filter(stack -> !stack.isEmpty())
                            .map(ItemStack::copy)
                            .forEach(output::add);
                    return;
                }
                if (value instanceof Iterable<?> iterable) {
                    for (Object entry : iterable) {
                        if (entry instanceof ItemStack itemStack && !itemStack.isEmpty()) {
                            output.add(itemStack.copy());
                        }
                    }
                    return;
                }
            } catch (ReflectiveOperationException ignored) {
                // Try the next known Minecraft component API.
            }
        }
    }

    /**
     * A duration-scale component value is clamped to 0 through 1, so 1.5 becomes 1 and -0.2
     * becomes 0. Without it, an item whose path ends in "tipped_arrow" gets 0.125 and everything
     * else gets 1.
     */
    private static float potionDurationScale(ItemStack stack) {
        Object scale = component(stack, "POTION_DURATION_SCALE");
        if (scale instanceof Number number) {
            return Math.max(0f, Math.min(1f, number.floatValue()));
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id.getPath().endsWith("tipped_arrow") ? 0.125f : 1f;
    }

    /**
     * Recursion order: a MobEffectInstance is a leaf; Iterable, Stream and Optional are unwrapped;
     * then a stew-style entry is tried; finally the known wrapper methods are tried. The depth cap
     * bounds chains such as objects whose "value" keeps returning another wrapper.
     */
    private static void collectVanillaEffects(
            Object value,
            Map<Identifier, VanillaEffectData> output,
            int depth,
            float durationScale) {
        if (value == null || depth > 5) {
            return;
        }

        if (value instanceof MobEffectInstance instance) {
            addVanillaEffect(instance, output, durationScale);
            return;
        }
        if (value instanceof Iterable<?> iterable) {
            for (Object entry : iterable) {
                collectVanillaEffects(entry, output, depth + 1, durationScale);
            }
            return;
        }
        if (value instanceof Stream<?> stream) {
            stream.forEach(entry -> collectVanillaEffects(entry, output, depth + 1, durationScale));
            return;
        }
        if (value instanceof Optional<?> optional) {
            optional.ifPresent(entry -> collectVanillaEffects(entry, output, depth + 1, durationScale));
            return;
        }

        // Any object whose effect() or getEffect() resolves to a registered MobEffect is read as a
        // stew entry.
        VanillaEffectData stewEntry = readVanillaEffectEntry(value);
        if (stewEntry != null) {
            mergeVanillaEffect(output, stewEntry);
            return;
        }

        // Every name is invoked, not just the first that exists, so the same effect can arrive
        // twice. mergeVanillaEffect keeps the maximum, so duplicates are not summed.
        for (String methodName : List.of("getAllEffects", "getEffects", "effects", "customEffects", "value")) {
            try {
                Method method = value.getClass().getMethod(methodName);
                if (method.getParameterCount() == 0) {
                    collectVanillaEffects(method.invoke(value), output, depth + 1, durationScale);
                }
            } catch (ReflectiveOperationException ignored) {
                // Keep traversing the other known wrapper method names.
            }
        }
    }

    /**
     * Scaled durations are rounded and kept at least 1 tick: 3600 × 0.125 gives 450, and 3 × 0.125
     * = 0.375 rounds to 0 and is raised to 1. Fallbacks apply when reflection finds no value: 200
     * ticks, amplifier 0, not ambient, particles and icon shown.
     */
    private static void addVanillaEffect(
            MobEffectInstance instance,
            Map<Identifier, VanillaEffectData> output,
            float durationScale) {
        Object holder = invokeNoArgs(instance, "getEffect");
        Identifier effectId = mobEffectId(holder);
        if (effectId == null) {
            return;
        }

        int duration = reflectedInt(instance, 200, "getDuration", "duration");
        VanillaEffectData data = new VanillaEffectData(
                effectId,
                Math.max(1, Math.round(duration * durationScale)),
                reflectedInt(instance, 0, "getAmplifier", "amplifier"),
                reflectedBoolean(instance, false, "isAmbient", "ambient"),
                reflectedBoolean(instance, true, "isVisible", "showParticles"),
                reflectedBoolean(instance, true, "showIcon", "isIconVisible"));
        mergeVanillaEffect(output, data);
    }

    /**
     * Stew entries get a 160-tick duration fallback and fixed flags. No duration scale is applied
     * to entries read here.
     */
    private static VanillaEffectData readVanillaEffectEntry(Object entry) {
        Object holder = invokeNoArgs(entry, "effect", "getEffect");
        Identifier effectId = mobEffectId(holder);
        if (effectId == null) {
            return null;
        }

        return new VanillaEffectData(
                effectId,
                reflectedInt(entry, 160, "duration", "getDuration"),
                reflectedInt(entry, 0, "amplifier", "getAmplifier"),
                false,
                true,
                true);
    }

    /**
     * Combines fields from both entries independently: speed 200 ticks at amplifier 0 merged with
     * speed 100 ticks at amplifier 1 gives 200 ticks at amplifier 1. Ambient survives only if both
     * entries are ambient; particles and icon survive if either shows them.
     */
    private static void mergeVanillaEffect(
            Map<Identifier, VanillaEffectData> output,
            VanillaEffectData candidate) {
        output.merge(
                candidate.effectId(),
                candidate,
                (first, second) -> new VanillaEffectData(
                        first.effectId(),
                        Math.max(first.durationTicks(), second.durationTicks()),
                        Math.max(first.amplifier(), second.amplifier()),
                        first.ambient() && second.ambient(),
                        first.showParticles() || second.showParticles(),
                        first.showIcon() || second.showIcon()));
    }

    /**
     * Unwraps Optional and Holder recursively down to a MobEffect and looks up its registry key.
     * Any other type yields null.
     */
    private static Identifier mobEffectId(Object value) {
        if (value instanceof Optional<?> optional) {
            return optional.map(VanillaComponentEffectSource::mobEffectId).orElse(null);
        }
        if (value instanceof Holder<?> holder) {
            return mobEffectId(holder.value());
        }
        if (value instanceof MobEffect effect) {
            return BuiltInRegistries.MOB_EFFECT.getKey(effect);
        }
        return null;
    }

    /**
     * Returns the result of the first name that resolves and invokes without a reflective error,
     * even if that result is null. Returns null when no name works.
     */
    private static Object invokeNoArgs(Object target, String... methodNames) {
        for (String methodName : methodNames) {
            try {
                Method method = target.getClass().getMethod(methodName);
                if (method.getParameterCount() == 0) {
                    return method.invoke(target);
                }
            } catch (ReflectiveOperationException ignored) {
                // Try the next known method name.
            }
        }
        return null;
    }

    /**
     * Null or non-numeric results fall back to the given value.
     */
    private static int reflectedInt(Object target, int fallback, String... methodNames) {
        Object value = invokeNoArgs(target, methodNames);
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static boolean reflectedBoolean(Object target, boolean fallback, String... methodNames) {
        Object value = invokeNoArgs(target, methodNames);
        return value instanceof Boolean bool ? bool : fallback;
    }

    /**
     * One merged effect per id, later serialized into the potion reference's JSON data.
     */
    private record VanillaEffectData(
            Identifier effectId,
            int durationTicks,
            int amplifier,
            boolean ambient,
            boolean showParticles,
            boolean showIcon) {
    }

    /**
     * Callback that receives each reference together with its source and a human-readable origin.
     */
    @FunctionalInterface
    interface EffectReferenceSink {
        void add(
                ItemConsumptionDatabase.EffectReference reference,
                ItemConsumptionDatabase.EffectSource source,
                String description);
    }
}
