/*
 * A static front for the consumption code: validation and application go to EffectHandlers,
 * per-use and per-tick work goes to UniqueEffects, and timed attribute changes go to
 * TemporaryAttributeModifiers. canApply and apply catch any exception from a handler, log it, and
 * turn it into a false or failure result, so one bad effect cannot stop the caller. tickEffects is
 * the per-tick entry point; it passes the same server and tick to both tickers. ApplicationResult
 * carries three flags that tell the caller what happened to the effect and whether to use up the
 * item.
 */
package sollania.eae.consume;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.consume.state.StatusDisplayService;
import sollania.eae.consume.state.TemporaryAttributeModifiers;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public final class EffectApplier {
    private EffectApplier() {
    }

    /**
     * Validation has passed when EffectHandlers.validate returns without throwing. Any exception
     * is logged with the effect id and message and reported as false, so callers get a yes or no
     * instead of an error.
     */
    public static boolean canApply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        try {
            EffectHandlers.validate(player, effect);
            return true;
        } catch (Exception exception) {
            EatAbsolutelyEverything.LOGGER.error("EAE effect {} is not usable: {}", effect.id(), exception.getMessage());
            return false;
        }
    }

    public static ApplicationResult apply(
            ServerPlayer player,
            ItemStack stack,
            InteractionHand hand,
            ItemConsumptionDatabase.ConsumableEffect effect
    ) {
        try {
            return EffectHandlers.apply(player, stack, hand, effect);
        } catch (Exception exception) {
            // The exception comes after the two placeholders are filled, so the logger prints its
            // stack trace as well as the effect id and player name.
            EatAbsolutelyEverything.LOGGER.error(
                    "Failed to apply EAE effect {} to {}.",
                    effect.id(),
                    player.getGameProfile().name(),
                    exception
            );
            // A failed apply reports not applied and keeps the item, the same as failure() below.
            return ApplicationResult.failure();
        }
    }

    public static void beginUse(
            ServerPlayer player,
            ItemStack stack,
            List<ItemConsumptionDatabase.ResolvedEffect> effects
    ) {
        UniqueEffects.beginUse(player, stack, effects);
    }

    public static boolean isToothBroken(ServerPlayer player) {
        return UniqueEffects.isToothBroken(player);
    }

    public static void tickEffects(MinecraftServer server, long tick) {
        // Temporary modifiers are ticked before unique effects on every call, and both receive the
        // same tick value.
        TemporaryAttributeModifiers.tick(server, tick);
        UniqueEffects.tick(server, tick);
    }

    public static long currentServerTick() {
        return TemporaryAttributeModifiers.currentServerTick();
    }

    public static void applyTemporaryModifier(
            ServerPlayer player,
            Holder<Attribute> attribute,
            Identifier modifierId,
            double amount,
            AttributeModifier.Operation operation,
            int durationTicks
    ) {
        // Passing null as the required status makes this overload the unconditional form of the
        // one below.
        TemporaryAttributeModifiers.apply(player, attribute, modifierId, amount, operation, durationTicks, null);
    }

    public static void applyTemporaryModifier(
            ServerPlayer player,
            Holder<Attribute> attribute,
            Identifier modifierId,
            double amount,
            AttributeModifier.Operation operation,
            int durationTicks,
            Holder<MobEffect> requiredStatus
    ) {
        TemporaryAttributeModifiers.apply(
                player,
                attribute,
                modifierId,
                amount,
                operation,
                durationTicks,
                requiredStatus
        );
    }

    public static void applyStatusDisplay(
            ServerPlayer player,
            ItemConsumptionDatabase.ConsumableEffect effect,
            int durationTicks
    ) {
        StatusDisplayService.apply(player, effect, durationTicks);
    }

    public static void clearTemporaryModifiers(ServerPlayer player) {
        TemporaryAttributeModifiers.clear(player);
    }

    public static void settleMaxHealthAfterConsumption(ServerPlayer player, float previousMaxHealth) {
        TemporaryAttributeModifiers.settleMaxHealthAfterConsumption(player, previousMaxHealth);
    }

    /**
     * Three flags: whether the effect took hold, whether the item is used up, and whether it is
     * used up even in creative mode. of(true) gives (true, true, false), and of(false) gives the
     * same value as failure().
     */
    public record ApplicationResult(boolean applied, boolean consumeItem, boolean forceCreativeConsumption) {
        public static ApplicationResult of(boolean applied) {
            return new ApplicationResult(applied, applied, false);
        }

        /**
         * The effect counts as applied, but the stack is left untouched.
         */
        public static ApplicationResult keepItem() {
            return new ApplicationResult(true, false, false);
        }

        public static ApplicationResult forceConsume() {
            return new ApplicationResult(true, true, true);
        }

        public static ApplicationResult failure() {
            return new ApplicationResult(false, false, false);
        }
    }
}
