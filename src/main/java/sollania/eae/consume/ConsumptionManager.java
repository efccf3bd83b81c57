/*
 * Runs timed, server-side eating of any held item for players. tryStart records a held intent
 * keyed by player UUID and tries to start at once. A started consumption lives in ACTIVE and is
 * counted down at the end of each server tick. When it finishes, the resolved effects are applied,
 * the item is spent, a cooldown is set and the client is notified. Intents stay queued while the
 * same item stays in the same hand, so beginQueuedHeldConsumptions restarts eating once a cooldown
 * ends. While eating runs, a temporary consumable component on the stack drives the vanilla eating
 * animation and is restored when the consumption stops or finishes.
 */
package sollania.eae.consume;

import sollania.eae.EatAbsolutelyEverything;
import sollania.eae.config.EaeConfig;
import sollania.eae.network.EaeNetworking;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.gameevent.GameEvent;

public final class ConsumptionManager {
    /**
     * At most one running consumption per player UUID; both start paths return early while an
     * entry exists for the player.
     */
    private static final Map<UUID, ActiveConsumption> ACTIVE = new HashMap<>();
    /**
     * Pending eat requests. An entry is dropped when the item leaves the hand, the player dies or
     * goes offline, a start is cancelled, or cancel is called.
     */
    private static final Map<UUID, HeldConsumptionIntent> HELD_USE_INTENTS = new HashMap<>();
    /**
     * Counts END_SERVER_TICK callbacks and is handed to EffectApplier.tickEffects as its clock; it
     * lives only in memory.
     */
    private static long serverTick;

    private ConsumptionManager() {
    }

    /**
     * Must run once during setup; registering the tick listener twice would count down every
     * consumption twice per tick.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(ConsumptionManager::tick);
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) clearAfterDeath(player, true);
        });
        // COPY_FROM with alive false is the respawn after a death, so the new player entity, which
        // has the same UUID, is cleared again without a second stop packet.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            if (!alive) clearAfterDeath(newPlayer, false);
        });
    }

    /**
     * Entry point for a use press. Dead players, spectators and players already eating are ignored
     * silently; a toothache shows an overlay message and queues nothing.
     */
    public static void tryStart(ServerPlayer player, InteractionHand hand) {
        if (!player.isAlive()
                || player.isSpectator()
                || ACTIVE.containsKey(player.getUUID())) {
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return;

        if (EffectApplier.isToothBroken(player)) {
            player.sendOverlayMessage(Component.translatable("message.eat-absolutely-everything.toothache_blocked"));
            return;
        }

        // The intent stays queued while the item is held, so consumption can restart after a cooldown.
        HeldConsumptionIntent intent = new HeldConsumptionIntent(hand, stack.getItem());
        HELD_USE_INTENTS.put(player.getUUID(), intent);
        // WAITING_FOR_COOLDOWN keeps the intent so the tick loop retries it; only CANCELLED drops
        // it.
        if (tryStartHeldConsumption(player, intent) == StartAttempt.CANCELLED) {
            HELD_USE_INTENTS.remove(player.getUUID());
        }
    }

    /**
     * Drops both the running consumption and the queued intent, but sends a stop packet only if
     * something was actually running.
     */
    public static void cancel(ServerPlayer player) {
        ActiveConsumption consumption = ACTIVE.remove(player.getUUID());
        HELD_USE_INTENTS.remove(player.getUUID());
        if (consumption != null) {
            stopServerUse(player, consumption);
            sendStop(player);
        }
    }

    /**
     * Starting queued intents after the countdown lets a consumption that just finished restart in
     * the same tick when it set no cooldown.
     */
    private static void tick(MinecraftServer server) {
        serverTick++;
        EffectApplier.tickEffects(server, serverTick);

        Iterator<Map.Entry<UUID, ActiveConsumption>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveConsumption> entry = iterator.next();
            ServerPlayer player = findPlayer(server, entry.getKey());
            // A player who is offline or dead only has both map entries removed here.
            if (player == null || !player.isAlive()) {
                iterator.remove();
                HELD_USE_INTENTS.remove(entry.getKey());
                continue;
            }

            ActiveConsumption consumption = entry.getValue();
            // Only the Item type is compared, so a different stack of the same item still counts
            // as held, while any other item or spectator mode aborts with a stop packet.
            if (player.isSpectator() || !hasOriginalItemInHand(player, consumption)) {
                iterator.remove();
                HELD_USE_INTENTS.remove(player.getUUID());
                stopServerUse(player, consumption);
                sendStop(player);
                continue;
            }

            // Example: consumeTime 32 sets remainingTicks to 32, so finish runs on the 32nd tick
            // after the start.
            consumption.remainingTicks--;
            if (consumption.remainingTicks <= 0) {
                iterator.remove();
                // The entry is removed before finish, so ACTIVE holds nothing for this player
                // while the effects apply.
                finish(player, consumption);
            }
        }

        beginQueuedHeldConsumptions(server);
    }

    /**
     * Intents whose player already has a running consumption are kept untouched. Failed checks or
     * a CANCELLED attempt remove them, and WAITING_FOR_COOLDOWN leaves them for the next tick.
     */
    private static void beginQueuedHeldConsumptions(MinecraftServer server) {
        Iterator<Map.Entry<UUID, HeldConsumptionIntent>> iterator = HELD_USE_INTENTS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, HeldConsumptionIntent> entry = iterator.next();
            ServerPlayer player = findPlayer(server, entry.getKey());
            if (player == null
                    || !player.isAlive()
                    || player.isSpectator()
                    || !hasOriginalItemInHand(player, entry.getValue())) {
                iterator.remove();
                continue;
            }

            if (ACTIVE.containsKey(player.getUUID())) continue;
            StartAttempt attempt = tryStartHeldConsumption(player, entry.getValue());
            if (attempt == StartAttempt.CANCELLED) iterator.remove();
        }
    }

    /**
     * Check order: held item, vanilla use state, cooldown, toothache, effect resolution, then
     * canApply for each effect. STARTED is also returned when a consumption is already running, so
     * callers keep the intent.
     */
    private static StartAttempt tryStartHeldConsumption(ServerPlayer player, HeldConsumptionIntent intent) {
        if (!player.isAlive() || player.isSpectator() || !hasOriginalItemInHand(player, intent)) {
            return StartAttempt.CANCELLED;
        }
        if (ACTIVE.containsKey(player.getUUID())) return StartAttempt.STARTED;

        ItemStack stack = player.getItemInHand(intent.hand);
        // A vanilla use of the same item in the same hand is stopped so this class can take it
        // over; a vanilla use of anything else cancels the start.
        if (player.isUsingItem()) {
            boolean nativeUseIsSameTarget = player.getUsedItemHand() == intent.hand
                    && player.getUseItem().getItem() == stack.getItem();
            if (!nativeUseIsSameTarget) return StartAttempt.CANCELLED;
            player.stopUsingItem();
        }

        // Creative players skip the cooldown only when the config override is enabled.
        boolean bypassCooldown = player.getAbilities().instabuild
                && EaeConfig.creativeCooldownOverrideEnabled();
        if (!bypassCooldown && player.getCooldowns().isOnCooldown(stack)) {
            return StartAttempt.WAITING_FOR_COOLDOWN;
        }
        // A held restart is blocked by a toothache too, not only a fresh press.
        if (EffectApplier.isToothBroken(player)) {
            player.sendOverlayMessage(Component.translatable("message.eat-absolutely-everything.toothache_blocked"));
            return StartAttempt.CANCELLED;
        }

        ItemConsumptionDatabase.ConsumptionResult result = ItemConsumptionDatabase.resolve(player, stack);
        if (result.resolvedEffects().isEmpty()) {
            // When the database resolves no effects, a utility result from VanillaItemActions
            // replaces it if one exists.
            Optional<ItemConsumptionDatabase.ConsumptionResult> forcedUtilityResult =
                    VanillaItemActions.utilityConsumptionResult(stack);
            if (forcedUtilityResult.isPresent()) result = forcedUtilityResult.get();
        }

        List<ItemConsumptionDatabase.ResolvedEffect> effects = result.resolvedEffects();
        if (effects.isEmpty()) return StartAttempt.CANCELLED;

        // One effect that cannot apply cancels the whole start, so no partial set of effects ever
        // begins.
        for (ItemConsumptionDatabase.ResolvedEffect resolved : effects) {
            if (!EffectApplier.canApply(player, resolved.effect())) return StartAttempt.CANCELLED;
        }

        // Duration and cooldown take the largest value among the effects; for example, effects of
        // 20 and 40 ticks give 40. The defaults apply only to an empty list, which has already
        // returned CANCELLED above.
        int consumeTime = effects.stream()
                .mapToInt(resolved -> resolved.effect().consumeTimeTicks())
                .max()
                .orElse(EffectRegistry.DEFAULT_CONSUME_TIME_TICKS);
        int cooldown = effects.stream()
                .mapToInt(resolved -> resolved.effect().cooldownTicks())
                .max()
                .orElse(EffectRegistry.DEFAULT_COOLDOWN_TICKS);

        // The original consumable component is captured here, before the visual replaces it, so
        // restoreSyncedEatingVisual can put it back or remove the added one.
        ActiveConsumption consumption = new ActiveConsumption(
                intent.hand,
                stack,
                effects,
                consumeTime,
                cooldown,
                stack.has(DataComponents.CONSUMABLE),
                stack.get(DataComponents.CONSUMABLE)
        );
        // Registered before startUsingItem; if vanilla refuses the use state below, the entry is
        // removed again and the visual is rolled back.
        ACTIVE.put(player.getUUID(), consumption);
        EffectApplier.beginUse(player, stack, effects);

        // A temporary consumable component lets the vanilla eating animation play for any item.
        applySyncedEatingVisual(stack, consumeTime);
        player.startUsingItem(intent.hand);
        if (!player.isUsingItem() || player.getUsedItemHand() != intent.hand) {
            ACTIVE.remove(player.getUUID());
            restoreSyncedEatingVisual(consumption);
            EatAbsolutelyEverything.LOGGER.warn(
                    "Unable to begin EAE's vanilla use state for {} using {}.",
                    player.getGameProfile().name(), stack.getItem());
            return StartAttempt.CANCELLED;
        }

        // The client receives the hand as 0 for the main hand and 1 for the off hand, plus the
        // duration in ticks.
        ServerPlayNetworking.send(player, new EaeNetworking.ConsumptionStartPayload(handToId(intent.hand), consumeTime));
        return StartAttempt.STARTED;
    }

    /**
     * Order: decide whether the item is spent before or after the effects, strip the visual,
     * snapshot the stack, apply the effects by priority, handle a death, then set the cooldown,
     * stats, advancements and sound, and finally spend the item late if needed and send the
     * packets.
     */
    private static void finish(ServerPlayer player, ActiveConsumption consumption) {
        ItemStack stack = player.getItemInHand(consumption.hand);
        if (stack.isEmpty() || stack.getItem() != consumption.item) {
            HELD_USE_INTENTS.remove(player.getUUID());
            stopServerUse(player, consumption);
            sendStop(player);
            return;
        }

        boolean consumedBeforeEffects = consumesBeforeEffects(player, consumption);
        // The temporary eating component comes off first, so no copy made from here on keeps it.
        restoreSyncedEatingVisual(consumption);
        // The snapshot keeps the item and count from before any removal, and is used for the
        // cooldown, stats, triggers and advancements even after the hand stack shrinks or empties.
        ItemStack consumedStack = stack.copy();
        if (consumedBeforeEffects) consumeOne(player, consumption.hand, stack);

        float previousMaxHealth = player.getMaxHealth();
        boolean allApplied = true;
        boolean shouldConsumeStack = true;
        boolean forceCreativeConsumption = false;
        // If the item was spent first, effects act on the snapshot; otherwise they act on the live
        // hand stack.
        ItemStack effectStack = consumedBeforeEffects ? consumedStack : stack;
        for (ItemConsumptionDatabase.ResolvedEffect resolved : orderedForApplication(consumption.effects)) {
            EffectApplier.ApplicationResult application =
                    EffectApplier.apply(player, effectStack, consumption.hand, resolved.effect());
            if (!application.applied()) allApplied = false;
            // One effect asking to keep the item keeps it, and any single effect can force removal
            // in creative.
            shouldConsumeStack &= application.consumeItem();
            forceCreativeConsumption |= application.forceCreativeConsumption();
        }

        // An effect killed the player: advancements still fire with the death flag, the item is
        // spent only if it was not spent first, and all state is cleared with a stop packet.
        if (!player.isAlive()) {
            EaeAdvancements.afterConsumption(
                    player,
                    consumedStack,
                    consumption.effects,
                    consumption.hadOriginalConsumable,
                    true
            );
            if (!consumedBeforeEffects) {
                consumeFatalResult(player, consumption, shouldConsumeStack, forceCreativeConsumption);
            }
            stopAfterDeath(player);
            return;
        }

        EffectApplier.settleMaxHealthAfterConsumption(player, previousMaxHealth);

        // An effect that passed canApply failed here: no cooldown, stats or late item removal
        // happen, and the intent is dropped so eating does not repeat.
        if (!allApplied) {
            HELD_USE_INTENTS.remove(player.getUUID());
            EatAbsolutelyEverything.LOGGER.warn(
                    "One or more validated EAE effects failed at finish time for {}.",
                    player.getGameProfile().name());
            stopServerUse(player, consumption);
            sendStop(player);
            return;
        }

        // An effect that set its own cooldown (dragon egg, totem debt) keeps it.
        if (consumption.cooldownTicks > 0 && !player.getCooldowns().isOnCooldown(consumedStack)) {
            player.getCooldowns().addCooldown(consumedStack, consumption.cooldownTicks);
        }

        player.awardStat(Stats.ITEM_USED.get(consumedStack.getItem()));
        CriteriaTriggers.CONSUME_ITEM.trigger(player, consumedStack);
        EaeAdvancements.afterConsumption(
                player,
                consumedStack,
                consumption.effects,
                consumption.hadOriginalConsumable,
                false
        );
        player.gameEvent(GameEvent.EAT);
        player.playSound(SoundEvents.PLAYER_BURP, 0.5F, 1.0F);

        if (!consumedBeforeEffects) {
            // In creative the stack survives unless an effect forced consumption. The hand is
            // checked again because effects may have replaced its contents.
            boolean removeAfterEffects = shouldConsumeStack
                    && (!player.getAbilities().instabuild || forceCreativeConsumption);
            if (removeAfterEffects) {
                ItemStack currentHandStack = player.getItemInHand(consumption.hand);
                if (!currentHandStack.isEmpty()
                        && currentHandStack.getItem() == consumption.item) {
                    consumeOne(player, consumption.hand, currentHandStack);
                }
            }
        }

        // The intent survives only while the same item is still held. For example, a stack of 5
        // drops to 4 and eating restarts after the cooldown, while eating the last one empties the
        // hand and drops the intent.
        HeldConsumptionIntent intent = HELD_USE_INTENTS.get(player.getUUID());
        if (intent == null || !hasOriginalItemInHand(player, intent)) {
            HELD_USE_INTENTS.remove(player.getUUID());
        }
        ServerPlayNetworking.send(player, new EaeNetworking.ConsumptionFinishPayload(handToId(consumption.hand)));
        stopServerUse(player, consumption);
        sendStop(player);
    }

    /**
     * Stream.sorted is stable on this ordered list, so effects with equal priority keep their
     * resolved order.
     */
    private static List<ItemConsumptionDatabase.ResolvedEffect> orderedForApplication(
            List<ItemConsumptionDatabase.ResolvedEffect> effects) {
        return effects.stream()
                .sorted(Comparator.comparingInt(ConsumptionManager::applicationPriority))
                .toList();
    }

    // Harmful health effects run first, then item grants, then everything else.
    private static int applicationPriority(ItemConsumptionDatabase.ResolvedEffect resolved) {
        ItemConsumptionDatabase.ConsumableEffect effect = resolved.effect();
        if (isHarmfulHealthEffect(effect)) return 0;
        return effect.kind() == ItemConsumptionDatabase.EffectKind.GIVE_ITEM ? 1 : 2;
    }

    /**
     * A missing amount counts as harmless. Only a negative amount marks health-type kinds as
     * harmful, and for attribute modifiers the attribute id must also end in max_health.
     */
    private static boolean isHarmfulHealthEffect(ItemConsumptionDatabase.ConsumableEffect effect) {
        return switch (effect.kind()) {
            case INSTANT_DAMAGE, TOOTH_BREAK -> true;
            case INSTANT_HEALTH, ABSORPTION, ADDITIONAL_HEARTS ->
                    effect.data().has("amount")
                            && effect.data().get("amount").getAsDouble() < 0D;
            case ATTRIBUTE_MODIFIER -> effect.data().has("amount")
                    && effect.data().get("amount").getAsDouble() < 0D
                    && effect.data().has("attribute")
                    && effect.data().get("attribute").getAsString().endsWith("max_health");
            default -> false;
        };
    }

    /**
     * Used on death only when the item was not spent before the effects. It follows the same
     * creative rule as the late removal in finish.
     */
    private static void consumeFatalResult(
            ServerPlayer player,
            ActiveConsumption consumption,
            boolean shouldConsumeStack,
            boolean forceCreativeConsumption
    ) {
        if (!shouldConsumeStack
                || player.getAbilities().instabuild && !forceCreativeConsumption) {
            return;
        }
        ItemStack currentHandStack = player.getItemInHand(consumption.hand);
        if (!currentHandStack.isEmpty() && currentHandStack.getItem() == consumption.item) {
            consumeOne(player, consumption.hand, currentHandStack);
        }
    }

    // Effects that act on the held stack itself need it to still be there while they apply.
    private static boolean consumesBeforeEffects(
            ServerPlayer player, ActiveConsumption consumption) {
        if (player.getAbilities().instabuild || VanillaItemActions.handles(consumption.item)) return false;
        return consumption.effects.stream().noneMatch(resolved -> switch (resolved.effect().kind()) {
            case DRAGON_EGG_TELEPORT, BEDROCK_DURABILITY, TOTEM_REPAYMENT -> true;
            default -> false;
        });
    }

    /**
     * Returns -1 for non-players, players with no consumption, or a different stack object, since
     * the stack is compared by identity. Otherwise it returns the full duration plus one; for
     * example, 32 gives 33.
     */
    public static int getServerUseDuration(LivingEntity user, ItemStack stack) {
        if (!(user instanceof ServerPlayer player)) return -1;
        ActiveConsumption consumption = ACTIVE.get(player.getUUID());
        if (consumption == null || player.getItemInHand(consumption.hand) != stack) return -1;
        return consumption.useDurationTicks + 1;
    }

    /**
     * Compares the stack by identity, so a copy of the held stack does not count as in use.
     */
    public static boolean isServerActiveUse(LivingEntity user, ItemStack stack) {
        if (!(user instanceof ServerPlayer player)) return false;
        ActiveConsumption consumption = ACTIVE.get(player.getUUID());
        return consumption != null && player.getItemInHand(consumption.hand) == stack;
    }

    /**
     * Vanilla use is stopped only if it still matches this hand and item, but the visual is
     * restored either way.
     */
    private static void stopServerUse(ServerPlayer player, ActiveConsumption consumption) {
        if (player.isUsingItem()
                && player.getUsedItemHand() == consumption.hand
                && player.getUseItem().getItem() == consumption.item) {
            player.stopUsingItem();
        }
        restoreSyncedEatingVisual(consumption);
    }

    /**
     * The component's time is in seconds; for example, 32 ticks become 1.6 s. Durations below 1
     * become 1 tick, or 0.05 s. The component shows consume particles and carries no on-consume
     * effects of its own.
     */
    private static void applySyncedEatingVisual(ItemStack stack, int durationTicks) {
        Consumable visual = new Consumable(
                Math.max(1, durationTicks) / 20F,
                ItemUseAnimation.EAT,
                SoundEvents.GENERIC_EAT,
                true,
                List.of()
        );
        stack.set(DataComponents.CONSUMABLE, visual);
    }

    /**
     * Restores the stack the component was set on, wherever it has been moved. Does nothing once
     * that stack is used up.
     */
    private static void restoreSyncedEatingVisual(ActiveConsumption consumption) {
        ItemStack current = consumption.stack;
        if (current.isEmpty()) return;
        if (consumption.hadOriginalConsumable) {
            current.set(DataComponents.CONSUMABLE, consumption.originalConsumable);
        } else {
            current.remove(DataComponents.CONSUMABLE);
        }
    }

    /**
     * A count of 1 or less replaces the hand with EMPTY instead of shrinking the stack to zero.
     */
    private static void consumeOne(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        if (stack.getCount() <= 1) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        } else {
            stack.shrink(1);
        }
    }

    /**
     * Matches by Item type only, ignoring count, components and stack identity.
     */
    private static boolean hasOriginalItemInHand(ServerPlayer player, ActiveConsumption consumption) {
        ItemStack current = player.getItemInHand(consumption.hand);
        return !current.isEmpty() && current.getItem() == consumption.item;
    }

    private static boolean hasOriginalItemInHand(ServerPlayer player, HeldConsumptionIntent intent) {
        ItemStack current = player.getItemInHand(intent.hand);
        return !current.isEmpty() && current.getItem() == intent.item;
    }

    /**
     * Linear scan of online players; returns null for anyone offline.
     */
    private static ServerPlayer findPlayer(MinecraftServer server, UUID playerId) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(playerId)) return player;
        }
        return null;
    }

    private static void sendStop(ServerPlayer player) {
        ServerPlayNetworking.send(player, EaeNetworking.ConsumptionStopPayload.INSTANCE);
    }

    /**
     * Temporary modifiers are cleared even with nothing tracked, but a stop packet goes out only
     * when notifyClient is set and a consumption or intent existed.
     */
    private static void clearAfterDeath(ServerPlayer player, boolean notifyClient) {
        ActiveConsumption consumption = ACTIVE.remove(player.getUUID());
        HeldConsumptionIntent intent = HELD_USE_INTENTS.remove(player.getUUID());
        if (consumption != null) stopServerUse(player, consumption);
        EffectApplier.clearTemporaryModifiers(player);
        if (notifyClient && (consumption != null || intent != null)) sendStop(player);
    }

    private static void stopAfterDeath(ServerPlayer player) {
        clearAfterDeath(player, true);
    }

    private static int handToId(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? 1 : 0;
    }

    /**
     * WAITING_FOR_COOLDOWN is the only result that keeps an intent queued without eating.
     */
    private enum StartAttempt {
        STARTED,
        WAITING_FOR_COOLDOWN,
        CANCELLED
    }

    /**
     * Holds the live stack reference whose component was changed, its Item type captured at start,
     * and an immutable copy of the effects.
     */
    private static final class ActiveConsumption {
        private final InteractionHand hand;
        private final ItemStack stack;
        private final Item item;
        private final List<ItemConsumptionDatabase.ResolvedEffect> effects;
        /**
         * Fixed total duration, reported by getServerUseDuration; remainingTicks starts equal to
         * it and counts down.
         */
        private final int useDurationTicks;
        private int remainingTicks;
        private final int cooldownTicks;
        private final boolean hadOriginalConsumable;
        private final Consumable originalConsumable;

        private ActiveConsumption(InteractionHand hand,
                                  ItemStack stack,
                                  List<ItemConsumptionDatabase.ResolvedEffect> effects,
                                  int remainingTicks,
                                  int cooldownTicks,
                                  boolean hadOriginalConsumable,
                                  Consumable originalConsumable) {
            this.hand = hand;
            this.stack = stack;
            this.item = stack.getItem();
            this.effects = List.copyOf(effects);
            this.useDurationTicks = remainingTicks;
            this.remainingTicks = remainingTicks;
            this.cooldownTicks = cooldownTicks;
            this.hadOriginalConsumable = hadOriginalConsumable;
            this.originalConsumable = originalConsumable;
        }
    }

    /**
     * Captures the hand and Item type only, so any stack of that item in that hand keeps the
     * intent alive.
     */
    private static final class HeldConsumptionIntent {
        private final InteractionHand hand;
        private final Item item;

        private HeldConsumptionIntent(InteractionHand hand, Item item) {
            this.hand = hand;
            this.item = item;
        }
    }
}
