/*
 * Checks and carries out the consumable effects of an eaten item, with one pair of steps per
 * EffectKind: a validator that rejects bad JSON settings and an applier that acts on the player. A
 * map built once at class load first gives every kind the unique-effect handler, then replaces it
 * for the kinds handled here. validate runs a kind's checks on a context holding an empty stack
 * and the main hand, then runs the status display checks. apply builds a context from the real
 * stack and hand and returns the handler's ApplicationResult. Each validator and its applier read
 * the same JSON keys through EffectData with the same bounds and defaults.
 */
package sollania.eae.consume;

import static sollania.eae.consume.EffectApplier.ApplicationResult.of;

import sollania.eae.config.EaeConfig;
import sollania.eae.consume.EffectApplier.ApplicationResult;
import sollania.eae.consume.ItemConsumptionDatabase.ConsumableEffect;
import sollania.eae.consume.ItemConsumptionDatabase.EffectKind;
import sollania.eae.consume.state.StatusDisplayService;
import sollania.eae.consume.state.TemporaryAttributeModifiers;

import com.google.gson.JsonObject;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class EffectHandlers {
    /**
     * Used when "duration_ticks" is absent for absorption and temporary attribute modifiers; 600
     * ticks is 30 seconds at the game's 20 ticks per second.
     */
    private static final int DEFAULT_DURATION_TICKS = 600;
    private static final int MAX_DURATION_TICKS = UniqueEffectJson.MAX_DURATION_TICKS;
    private static final int MAX_ITEM_COUNT = 4_096;
    private static final int MAX_SUMMON_COUNT = 16;
    private static final float MAX_EFFECT_AMOUNT = 2_048.0f;
    /**
     * Must be declared above HANDLERS, because static fields initialise in textual order and
     * createHandlers reads UNIQUE; in the other order it would still be null and every default
     * entry would be null.
     */
    private static final Handler UNIQUE = handler(
            context -> UniqueEffects.validate(context.player(), context.effect()),
            context -> UniqueEffects.apply(context.player(), context.stack(), context.hand(), context.effect())
    );
    private static final Map<EffectKind, Handler> HANDLERS = createHandlers();

    private EffectHandlers() {
    }

    static void validate(final ServerPlayer player, final ConsumableEffect effect) {
        // No item has been eaten during validation, so the context gets an empty stack and the
        // main hand; validators here must not rely on the stack or hand.
        final Context preparation = new Context(player, ItemStack.EMPTY, InteractionHand.MAIN_HAND, effect);
        handlerFor(effect.kind()).validate(preparation);
        // Status display checks run for every kind, after the kind's own checks, so both must
        // pass.
        StatusDisplayService.validate(effect);
    }

    static ApplicationResult apply(
            final ServerPlayer player,
            final ItemStack stack,
            final InteractionHand hand,
            final ConsumableEffect effect
    ) {
        // The result comes straight from the kind's applier; only applyAdvancement here returns a
        // failure result, while the other appliers report success or throw.
        return handlerFor(effect.kind()).apply(new Context(player, stack, hand, effect));
    }

    private static Map<EffectKind, Handler> createHandlers() {
        final EnumMap<EffectKind, Handler> handlers = new EnumMap<>(EffectKind.class);
        // Filling every kind with UNIQUE first means any kind not overridden below falls back to
        // the unique-effect handler rather than having no entry.
        for (final EffectKind kind : EffectKind.values()) {
            handlers.put(kind, UNIQUE);
        }
        handlers.put(EffectKind.INSTANT_HEALTH, handler(EffectHandlers::validateInstantHealth, EffectHandlers::applyInstantHealth));
        handlers.put(EffectKind.INSTANT_DAMAGE, handler(EffectHandlers::validateInstantDamage, EffectHandlers::applyInstantDamage));
        handlers.put(EffectKind.SATURATION_INCREASE, handler(EffectHandlers::validateSaturation, EffectHandlers::applySaturation));
        handlers.put(EffectKind.ABSORPTION, handler(EffectHandlers::validateAbsorption, EffectHandlers::applyAbsorption));
        handlers.put(EffectKind.POTION_EFFECT, handler(EffectHandlers::validatePotion, EffectHandlers::applyPotion));
        handlers.put(EffectKind.GIVE_ITEM, handler(EffectHandlers::validateItemGrant, EffectHandlers::applyItemGrant));
        handlers.put(EffectKind.SUMMON_ENTITY, handler(EffectHandlers::validateEntitySummon, EffectHandlers::applyEntitySummon));
        handlers.put(EffectKind.GIVE_ADVANCEMENT, handler(EffectHandlers::validateAdvancement, EffectHandlers::applyAdvancement));
        final Handler attributeHandler = handler(EffectHandlers::validateAttributeModifier, EffectHandlers::applyAttributeModifier);
        // Both kinds share one handler; forcedAttribute later pins ADDITIONAL_HEARTS to max health
        // and reads "attribute" only for ATTRIBUTE_MODIFIER.
        handlers.put(EffectKind.ADDITIONAL_HEARTS, attributeHandler);
        handlers.put(EffectKind.ATTRIBUTE_MODIFIER, attributeHandler);
        final Handler utilityBlockHandler = handler(
                context -> VanillaItemActions.validate(context.effect()),
                context -> of(VanillaItemActions.apply(context.player(), context.stack(), context.hand(), context.effect()))
        );
        // Dispenser and dropper actions share one handler that wraps VanillaItemActions' boolean
        // result in an ApplicationResult.
        handlers.put(EffectKind.DISPENSER_ACTION, utilityBlockHandler);
        handlers.put(EffectKind.DROPPER_ACTION, utilityBlockHandler);
        // PLACEHOLDER accepts any data and reports success without touching the player.
        handlers.put(EffectKind.PLACEHOLDER, handler(context -> { }, context -> of(true)));
        // Map.copyOf returns an unmodifiable map, so the dispatch table cannot change after class
        // load.
        return Map.copyOf(handlers);
    }

    private static Handler handlerFor(final EffectKind kind) {
        final Handler handler = HANDLERS.get(kind);
        // Any kind without an entry ends dispatch with an IllegalStateException that names the
        // kind.
        if (handler == null) {
            throw new IllegalStateException("No EAE consume-effect handler is registered for " + kind + ".");
        }
        return handler;
    }

    private static Handler handler(
            final Consumer<Context> validator,
            final Function<Context, ApplicationResult> application
    ) {
        return new Handler(validator, application);
    }

    private static void validateInstantHealth(final Context context) {
        // Validators return nothing, so they reject data only by throwing; the parsed value is
        // thrown away and parsed again at apply time.
        EffectData.boundedFloat(context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT);
    }

    private static ApplicationResult applyInstantHealth(final Context context) {
        final float amount = EffectData.boundedFloat(context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT);
        // A negative amount becomes damage of its size, so -4 deals 4 damage; zero takes the heal
        // branch.
        if (amount >= 0.0f) {
            context.player().heal(amount);
        } else {
            hurt(context.player(), -amount);
        }
        return of(true);
    }

    private static void validateInstantDamage(final Context context) {
        // Unlike instant health, the amount must be at least 0.01, so this kind can never heal.
        EffectData.boundedFloat(context.data(), "amount", 0.01f, MAX_EFFECT_AMOUNT);
    }

    private static ApplicationResult applyInstantDamage(final Context context) {
        hurt(context.player(), EffectData.boundedFloat(context.data(), "amount", 0.01f, MAX_EFFECT_AMOUNT));
        return of(true);
    }

    private static void hurt(final ServerPlayer player, final float amount) {
        // Damage is dealt through the player's own level with the generic damage source.
        player.hurtServer(player.level(), player.damageSources().generic(), amount);
    }

    private static void validateSaturation(final Context context) {
        // Two shapes are accepted: with "amount", saturation is given directly and "food" is
        // optional and signed; without it, "food" is required in 0..20 and saturation comes from
        // "saturation_modifier".
        if (context.data().has("amount")) {
            EffectData.boundedFloat(context.data(), "amount", -20.0f, 20.0f);
            EffectData.optionalBoundedInt(context.data(), "food", 0, -20, 20);
        } else {
            EffectData.boundedInt(context.data(), "food", 0, 20);
            EffectData.boundedFloat(context.data(), "saturation_modifier", 0.0f, 20.0f);
        }
    }

    private static ApplicationResult applySaturation(final Context context) {
        final int displayedFood = EffectData.optionalBoundedInt(context.data(), "food", 0, -20, 20);
        // Without "amount", saturation is food times modifier times two, so food 3 with modifier
        // 0.5 gives 3.0 before the doubling below.
        final float displayedSaturation = context.data().has("amount")
                ? EffectData.boundedFloat(context.data(), "amount", -20.0f, 20.0f)
                : displayedFood * EffectData.boundedFloat(context.data(), "saturation_modifier", 0.0f, 20.0f) * 2.0f;
        // The JSON value is half the in-game food value.
        final int food = displayedFood * 2;
        // Saturation is doubled and rounded to the nearest half: 3.0 becomes round(12)/2 = 6.0,
        // and 1.3 becomes round(5.2)/2 = 2.5.
        final float saturation = Math.round(displayedSaturation * 4.0f) / 2.0f;
        final FoodData foodData = context.player().getFoodData();
        // Food is clamped to 0..20 and saturation to 0..newFood, so saturation never exceeds the
        // new food level; food 18 plus 6 gives 20.
        final int newFood = Math.max(0, Math.min(20, foodData.getFoodLevel() + food));
        foodData.setFoodLevel(newFood);
        foodData.setSaturation(Math.max(0.0f, Math.min(newFood, foodData.getSaturationLevel() + saturation)));
        return of(true);
    }

    private static void validateAbsorption(final Context context) {
        EffectData.boundedFloat(context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT);
        validateDurationAndModifier(context);
    }

    private static ApplicationResult applyAbsorption(final Context context) {
        final float amount = EffectData.boundedFloat(context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT);
        // Zero exits before any modifier or status is added, yet still counts as success.
        if (amount == 0.0f) {
            return of(true);
        }
        final int duration = duration(context);
        // The id defaults to one derived from the effect id and passes through uniqueModifierId
        // before it reaches TemporaryAttributeModifiers.
        final Identifier modifierId = EffectData.optionalIdentifier(
                context.data(), "modifier_id", EffectData.modifierId(context.effect().id())
        );
        // The amount is applied as a timed ADD_VALUE on max health, linked to the effect's status
        // if it has one.
        TemporaryAttributeModifiers.apply(
                context.player(), Attributes.MAX_HEALTH,
                TemporaryAttributeModifiers.uniqueModifierId(modifierId), amount,
                AttributeModifier.Operation.ADD_VALUE, duration,
                StatusDisplayService.linkedStatus(context.effect()).orElse(null)
        );
        // The status display gets the same duration as the modifier so both are sized to one span.
        StatusDisplayService.apply(context.player(), context.effect(), duration);
        return of(true);
    }

    private static void validatePotion(final Context context) {
        // Only the lookup matters here; an effect id missing from the mob effect registry fails
        // validation.
        EffectData.registryValue(
                BuiltInRegistries.MOB_EFFECT, EffectData.identifier(context.data(), "effect"), "mob effect"
        );
        EffectData.boundedInt(context.data(), "duration_ticks", 1, MAX_DURATION_TICKS);
        EffectData.boundedInt(context.data(), "amplifier", 0, 255);
    }

    private static ApplicationResult applyPotion(final Context context) {
        final Holder.Reference<MobEffect> effect = EffectData.registryHolder(
                BuiltInRegistries.MOB_EFFECT,
                EffectData.identifier(context.data(), "effect"),
                "mob effect"
        );
        final int duration = EffectData.boundedInt(context.data(), "duration_ticks", 1, MAX_DURATION_TICKS);
        final int amplifier = EffectData.boundedInt(context.data(), "amplifier", 0, 255);
        // Unset flags default to not ambient, with particles and icon shown; amplifier 0 is the
        // effect's first level.
        final boolean ambient = EffectData.optionalBoolean(context.data(), "ambient", false);
        final boolean showParticles = EffectData.optionalBoolean(context.data(), "show_particles", true);
        final boolean showIcon = EffectData.optionalBoolean(context.data(), "show_icon", true);
        context.player().addEffect(new MobEffectInstance(
                effect, duration, amplifier, ambient, showParticles, showIcon
        ));
        return of(true);
    }

    private static void validateItemGrant(final Context context) {
        EffectData.registryValue(BuiltInRegistries.ITEM, EffectData.identifier(context.data(), "item"), "item");
        EffectData.boundedInt(context.data(), "count", 1, MAX_ITEM_COUNT);
    }

    private static ApplicationResult applyItemGrant(final Context context) {
        final Item item = EffectData.registryValue(
                BuiltInRegistries.ITEM, EffectData.identifier(context.data(), "item"), "item"
        );
        final int count = EffectData.boundedInt(context.data(), "count", 1, MAX_ITEM_COUNT);
        // When the consumed stack is already the item to be granted, nothing is given and success
        // is still reported.
        if (!context.stack().isEmpty() && context.stack().getItem() == item) {
            return of(true);
        }
        final ItemStack grant = new ItemStack(item, count);
        // A dead player gets the stack as an item entity spawned 0.25 blocks above their position;
        // a living player whose inventory cannot take it drops it instead.
        if (!context.player().isAlive()) {
            context.player().level().addFreshEntity(new ItemEntity(
                    context.player().level(), context.player().getX(),
                    context.player().getY() + 0.25D, context.player().getZ(), grant
            ));
        } else if (!context.player().addItem(grant)) {
            context.player().drop(grant, false);
        }
        return of(true);
    }

    private static void validateEntitySummon(final Context context) {
        EffectData.registryValue(
                BuiltInRegistries.ENTITY_TYPE, EffectData.identifier(context.data(), "entity"), "entity type"
        );
        EffectData.boundedInt(context.data(), "count", 1, MAX_SUMMON_COUNT);
        EffectData.optionalBoundedFloat(context.data(), "horizontal_range", 1.5f, 0.0f, 32.0f);
        EffectData.optionalBoundedFloat(context.data(), "vertical_offset", 0.0f, -16.0f, 16.0f);
    }

    private static ApplicationResult applyEntitySummon(final Context context) {
        final EntityType<?> type = EffectData.registryValue(
                BuiltInRegistries.ENTITY_TYPE, EffectData.identifier(context.data(), "entity"), "entity type"
        );
        final int count = EffectData.boundedInt(context.data(), "count", 1, MAX_SUMMON_COUNT);
        final float radius = EffectData.optionalBoundedFloat(context.data(), "horizontal_range", 1.5f, 0.0f, 32.0f);
        final float verticalOffset = EffectData.optionalBoundedFloat(
                context.data(), "vertical_offset", 0.0f, -16.0f, 16.0f
        );
        // Each pass makes one entity; when create returns null that pass spawns nothing, so fewer
        // than "count" entities may appear.
        for (int index = 0; index < count; index++) {
            final Entity entity = type.create(context.player().level(), EntitySpawnReason.TRIGGERED);
            if (entity != null) {
                // Angle is uniform over a full turn and distance uniform over 0..radius; with
                // radius 1.5 and a roll of 0.5 the entity lands 0.75 blocks away horizontally, and
                // radius 0 stacks them all on the player.
                final double angle = context.player().getRandom().nextDouble() * Math.PI * 2.0D;
                final double distance = context.player().getRandom().nextDouble() * radius;
                entity.setPos(
                        context.player().getX() + Math.cos(angle) * distance,
                        context.player().getY() + verticalOffset,
                        context.player().getZ() + Math.sin(angle) * distance
                );
                context.player().level().addFreshEntity(entity);
            }
        }
        return of(true);
    }

    private static void validateAdvancement(final Context context) {
        // Validation needs the server's advancement list, so it throws when there is no server or
        // the id is unknown.
        final MinecraftServer server = context.player().level().getServer();
        final Identifier advancementId = EffectData.identifier(context.data(), "advancement");
        if (server == null || server.getAdvancements().get(advancementId) == null) {
            throw new IllegalArgumentException("Unknown advancement '" + advancementId + "'.");
        }
        // The criterion name is optional and defaults to "eae", matching the applier.
        EffectData.optionalString(context.data(), "criterion", "eae");
    }

    private static ApplicationResult applyAdvancement(final Context context) {
        final Identifier advancementId = EffectData.identifier(context.data(), "advancement");
        // With built-in advancements turned off, this one advancement is skipped but still
        // reported as success.
        if (!EaeConfig.builtInAdvancementsEnabled()
                && advancementId.equals(Identifier.fromNamespaceAndPath("eat-absolutely-everything", "advancement_inception"))) {
            return of(true);
        }
        final MinecraftServer server = context.player().level().getServer();
        // At apply time a missing server or advancement gives a failure result instead of the
        // exception thrown during validation.
        if (server == null) {
            return ApplicationResult.failure();
        }
        final AdvancementHolder advancement = server.getAdvancements().get(advancementId);
        if (advancement == null) {
            return ApplicationResult.failure();
        }
        context.player().getAdvancements().award(advancement,
                EffectData.optionalString(context.data(), "criterion", "eae"));
        return of(true);
    }

    private static void validateAttributeModifier(final Context context) {
        // Resolving the attribute checks the "attribute" id only for ATTRIBUTE_MODIFIER;
        // ADDITIONAL_HEARTS never reads it.
        forcedAttribute(context.effect().kind(), context.data());
        EffectData.boundedDouble(context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT);
        // The operation name defaults to "add_value" when absent.
        EffectData.attributeOperation(EffectData.optionalString(context.data(), "operation", "add_value"));
        validateDurationAndModifier(context);
        EffectData.optionalBoolean(context.data(), "permanent", false);
    }

    private static ApplicationResult applyAttributeModifier(final Context context) {
        final Holder<Attribute> attribute = forcedAttribute(context.effect().kind(), context.data());
        final AttributeInstance instance = context.player().getAttribute(attribute);
        // The player must have an instance of the attribute; otherwise application throws.
        if (instance == null) {
            throw new IllegalArgumentException("Player does not have attribute '"
                    + EffectData.attributeId(attribute) + "'.");
        }
        final double amount = EffectData.boundedDouble(
                context.data(), "amount", -MAX_EFFECT_AMOUNT, MAX_EFFECT_AMOUNT
        );
        final AttributeModifier.Operation operation = EffectData.attributeOperation(
                EffectData.optionalString(context.data(), "operation", "add_value")
        );
        final boolean permanent = EffectData.optionalBoolean(context.data(), "permanent", false);
        Identifier modifierId = EffectData.optionalIdentifier(
                context.data(), "modifier_id", EffectData.modifierId(context.effect().id())
        );
        // Only temporary ADDITIONAL_HEARTS ids pass through uniqueModifierId; permanent modifiers
        // and temporary ATTRIBUTE_MODIFIER ids stay as configured or derived.
        if (!permanent && context.effect().kind() == EffectKind.ADDITIONAL_HEARTS) {
            modifierId = TemporaryAttributeModifiers.uniqueModifierId(modifierId);
        }
        // The zero check comes after every value is parsed, so bad data still throws even when the
        // amount is zero.
        if (amount == 0.0D) {
            return of(true);
        }
        final AttributeModifier modifier = new AttributeModifier(modifierId, amount, operation);
        if (permanent) {
            // A permanent modifier with the same id replaces the earlier one, and the status
            // display gets -1 as its duration.
            instance.addOrReplacePermanentModifier(modifier);
            StatusDisplayService.apply(context.player(), context.effect(), -1);
        } else {
            final int duration = duration(context);
            // Temporary modifiers go to TemporaryAttributeModifiers with the duration and any
            // linked status, and the display gets the same duration.
            TemporaryAttributeModifiers.apply(
                    context.player(), attribute, modifierId, amount,
                    operation, duration, StatusDisplayService.linkedStatus(context.effect()).orElse(null)
            );
            StatusDisplayService.apply(context.player(), context.effect(), duration);
        }
        return of(true);
    }

    private static Holder<Attribute> forcedAttribute(final EffectKind kind, final JsonObject data) {
        // ADDITIONAL_HEARTS always targets max health and ignores any "attribute" key in its data.
        return kind == EffectKind.ADDITIONAL_HEARTS
                ? Attributes.MAX_HEALTH
                : EffectData.attributeHolder(EffectData.identifier(data, "attribute"));
    }

    /**
     * Shared by the absorption and attribute validators; the bounds and default id here must match
     * duration and the appliers.
     */
    private static void validateDurationAndModifier(final Context context) {
        EffectData.optionalBoundedInt(
                context.data(), "duration_ticks", DEFAULT_DURATION_TICKS, 1, MAX_DURATION_TICKS
        );
        EffectData.optionalIdentifier(
                context.data(), "modifier_id", EffectData.modifierId(context.effect().id())
        );
    }

    /**
     * Returns "duration_ticks" bounded to 1..MAX_DURATION_TICKS, or 600 when absent.
     */
    private static int duration(final Context context) {
        return EffectData.optionalBoundedInt(
                context.data(), "duration_ticks", DEFAULT_DURATION_TICKS, 1, MAX_DURATION_TICKS
        );
    }

    /**
     * Bundles the arguments of one validate or apply call; data() is a shortcut to the effect's
     * JSON settings.
     */
    private record Context(
            ServerPlayer player,
            ItemStack stack,
            InteractionHand hand,
            ConsumableEffect effect
    ) {
        private JsonObject data() {
            return effect.data();
        }
    }

    /**
     * Pairs a kind's validator with its applier so the dispatch map holds one value per kind.
     */
    private record Handler(
            Consumer<Context> validator,
            Function<Context, ApplicationResult> application
    ) {
        private void validate(final Context context) {
            validator.accept(context);
        }

        private ApplicationResult apply(final Context context) {
            return application.apply(context);
        }
    }
}
