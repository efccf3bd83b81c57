package sollania.eae.advancement;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.consume.ItemConsumptionDatabase.ConsumableEffect;
import sollania.eae.consume.ItemConsumptionDatabase.EffectKind;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.advancements.criterion.ItemPredicate;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's own advancement triggers, for data-pack advancements. They fire whatever the
 * built_in_advancements config says; the built-in advancements are awarded separately by
 * EaeAdvancements.
 */
public final class EaeCriteriaTriggers {
    /**
     * Fires once per completed eat, including a fatal one. Conditions: an optional "item" predicate.
     */
    public static final ItemTrigger EAT_ITEM = new ItemTrigger();
    /**
     * Fires once per resolved effect, even one that failed when applied. Conditions: an optional
     * "effect" id and an optional "kind" (an EffectKind name, any case).
     */
    public static final ExperienceEffectTrigger EXPERIENCE_EFFECT = new ExperienceEffectTrigger();
    /**
     * Fires only when the eater died during the effects. Conditions: an optional "item" predicate.
     */
    public static final ItemTrigger DIE_FROM_EATING = new ItemTrigger();
    /**
     * Fires on every tooth loss. No conditions.
     */
    public static final LoseToothTrigger LOSE_TOOTH = new LoseToothTrigger();

    private EaeCriteriaTriggers() {
    }

    /**
     * Must run during mod initialization, so data-pack advancements that name these triggers can
     * be decoded when data loads.
     */
    public static void initialize() {
        register("eat_item", EAT_ITEM);
        register("experience_effect", EXPERIENCE_EFFECT);
        register("die_from_eating", DIE_FROM_EATING);
        register("lose_tooth", LOSE_TOOTH);
    }

    private static void register(String path, SimpleCriterionTrigger<?> trigger) {
        Registry.register(BuiltInRegistries.TRIGGER_TYPES, Identifier.fromNamespaceAndPath(EatAbsolutelyEverything.MOD_ID, path), trigger);
    }

    public static final class ItemTrigger extends SimpleCriterionTrigger<ItemTrigger.TriggerInstance> {
        @Override
        public Codec<TriggerInstance> codec() {
            return TriggerInstance.CODEC;
        }

        public void trigger(ServerPlayer player, ItemStack stack) {
            trigger(player, instance -> instance.item().map(predicate -> predicate.test(stack)).orElse(true));
        }

        public record TriggerInstance(Optional<ItemPredicate> item) implements SimpleCriterionTrigger.SimpleInstance {
            public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    ItemPredicate.CODEC.optionalFieldOf("item").forGetter(TriggerInstance::item)
            ).apply(instance, TriggerInstance::new));
        }
    }

    public static final class ExperienceEffectTrigger extends SimpleCriterionTrigger<ExperienceEffectTrigger.TriggerInstance> {
        /**
         * An unknown kind name fails decoding, so a mistyped advancement is reported when it loads
         * instead of silently never matching.
         */
        private static final Codec<EffectKind> KIND_CODEC = Codec.STRING.xmap(
                name -> EffectKind.valueOf(name.toUpperCase(Locale.ROOT)),
                kind -> kind.name().toLowerCase(Locale.ROOT)
        );

        @Override
        public Codec<TriggerInstance> codec() {
            return TriggerInstance.CODEC;
        }

        public void trigger(ServerPlayer player, ConsumableEffect effect) {
            trigger(player, instance -> instance.matches(effect));
        }

        public record TriggerInstance(Optional<Identifier> effect, Optional<EffectKind> kind) implements SimpleCriterionTrigger.SimpleInstance {
            public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Identifier.CODEC.optionalFieldOf("effect").forGetter(TriggerInstance::effect),
                    KIND_CODEC.optionalFieldOf("kind").forGetter(TriggerInstance::kind)
            ).apply(instance, TriggerInstance::new));

            /**
             * Each condition that is present must match; with neither, every effect matches.
             */
            boolean matches(ConsumableEffect consumed) {
                return effect.map(id -> id.equals(consumed.id())).orElse(true)
                        && kind.map(expected -> expected == consumed.kind()).orElse(true);
            }
        }
    }

    public static final class LoseToothTrigger extends SimpleCriterionTrigger<LoseToothTrigger.TriggerInstance> {
        @Override
        public Codec<TriggerInstance> codec() {
            return TriggerInstance.CODEC;
        }

        public void trigger(ServerPlayer player) {
            trigger(player, instance -> true);
        }

        public record TriggerInstance() implements SimpleCriterionTrigger.SimpleInstance {
            public static final Codec<TriggerInstance> CODEC = MapCodec.unit(new TriggerInstance()).codec();
        }
    }
}
