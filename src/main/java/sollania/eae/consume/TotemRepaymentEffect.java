/*
 * Lets a player build up a debt of damage for a while and later pay it out onto a target. apply
 * opens a debt in a private static map keyed by player UUID, tags the eaten stack with a component
 * and returns keepItem. The AFTER_DAMAGE hook adds each damage taken to the debt and copies the
 * total into matching stack components. tick drops debts whose owner is offline or has lost the
 * linked status. It settles expired debts by dealing the stored damage to a player holding a totem
 * or to a creature near a dropped one. A death drops the debt without paying it out.
 */
package sollania.eae.consume;

import sollania.eae.component.EaeDataComponents;
import sollania.eae.consume.state.StatusDisplayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class TotemRepaymentEffect {
    private static final int MAX_DURATION = UniqueEffectJson.MAX_DURATION_TICKS;
    /**
     * One debt per player: a new apply replaces any earlier debt through put.
     */
    private static final Map<UUID, TotemDebt> DEBTS = new HashMap<>();
    private static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.create(
            Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("eat-absolutely-everything", "totem_repayment"));

    private TotemRepaymentEffect() {}

    static void initialize() {
        // Only positive damage taken counts, and players without a debt are ignored.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (entity instanceof ServerPlayer player && damageTaken > 0.0F) {
                TotemDebt debt = DEBTS.get(player.getUUID());
                if (debt == null) return;
                debt.damage += damageTaken;
                syncDebtComponents(player, debt);
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity instanceof ServerPlayer player)) return;
            // Dying removes the debt and its stack components without settling it.
            TotemDebt removed = DEBTS.remove(player.getUUID());
            if (removed != null) clearDebtComponents(player, removed);
        });
    }

    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        // Duration must be 20 to 72,000 ticks, with a default of 3,600 ticks (three minutes).
        UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 3_600, 20, MAX_DURATION);
    }

    static EffectApplier.ApplicationResult apply(
            ServerPlayer player, ItemStack stack, ItemConsumptionDatabase.ConsumableEffect effect) {
        int duration = UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 3_600, 20, MAX_DURATION);
        // Uses the effect's linked status when one is configured, otherwise TOTEM_REPAYMENT. tick
        // cancels the debt once this status is gone, so losing the status ends the debt early.
        Holder<MobEffect> status = StatusDisplayService.linkedStatus(effect).orElse(StatusEffects.TOTEM_REPAYMENT);
        // Absolute expiry tick; for example, current tick 1,000 with duration 3,600 gives 4,600.
        long expiresAt = EffectApplier.currentServerTick() + duration;
        TotemDebt debt = new TotemDebt(player.getUUID(), expiresAt, status);
        DEBTS.put(player.getUUID(), debt);
        // The component starts at zero stored damage and ties the stack to this owner and expiry
        // tick, which belongsTo later matches.
        stack.set(EaeDataComponents.TOTEM_DEBT, new EaeDataComponents.TotemDebtComponent(
                player.getUUID(), 0.0F, expiresAt));

        if (StatusDisplayService.linkedStatus(effect).isPresent()) {
            StatusDisplayService.apply(player, effect, duration);
        } else {
            // Amplifier 0, not ambient, no particles, but the icon is shown.
            player.addEffect(new MobEffectInstance(status, duration, 0, false, false, true));
        }
        // The stack goes on cooldown for the same length as the debt.
        player.getCooldowns().addCooldown(stack, duration);
        player.sendOverlayMessage(Component.translatable(
                "message.eat-absolutely-everything.totem_repayment", durationText(duration)));
        return EffectApplier.ApplicationResult.keepItem();
    }

    static EffectTooltipPreview tooltipPreview(
            ServerPlayer player, ItemStack stack, ItemConsumptionDatabase.ConsumableEffect effect) {
        TotemDebt debt = DEBTS.get(player.getUUID());
        // Example: 3 stored damage reads "Stored: 3.0 Damage (1.5 Hearts)". 2 reads "1.0 Heart",
        // because hearts within 0.05 of 1 take the singular.
        float damage = componentDebt(player, stack, debt);
        float hearts = damage / 2.0F;
        String damageText = String.format(Locale.ROOT, "%.1f", damage);
        String heartsText = String.format(Locale.ROOT, "%.1f", hearts);
        String unit = Math.abs(hearts - 1.0F) < 0.05F ? "Heart" : "Hearts";
        return new EffectTooltipPreview(
                effect.id(), effect.kind(), effect.tooltip().name(),
                "Stored: " + damageText + " Damage (" + heartsText + " " + unit + ")");
    }

    static void tick(MinecraftServer server, long tick) {
        // Collects first and removes afterwards, since removing from DEBTS while iterating its
        // values would throw ConcurrentModificationException. Expiry is checked before
        // cancellation, so an expired debt still settles even if its status is gone.
        List<TotemDebt> expired = new ArrayList<>();
        List<UUID> cancelled = new ArrayList<>();
        for (TotemDebt debt : DEBTS.values()) {
            if (debt.expiresAt() <= tick) {
                expired.add(debt);
                continue;
            }
            // A debt whose owner is offline or lost the status is dropped without settling.
            ServerPlayer owner = UniqueEffectJson.findPlayer(server, debt.playerId());
            if (owner == null || !owner.hasEffect(debt.status())) cancelled.add(debt.playerId());
        }
        for (UUID playerId : cancelled) {
            TotemDebt removed = DEBTS.remove(playerId);
            // A debt may already be gone when this loop reaches it, so a null removal is skipped.
            if (removed == null) continue;
            ServerPlayer player = UniqueEffectJson.findPlayer(server, playerId);
            if (player != null) clearDebtComponents(player, removed);
        }
        for (TotemDebt debt : expired) {
            // The debt leaves the map before settle runs, so damage from the payout is not added
            // back to it.
            DEBTS.remove(debt.playerId());
            settle(server, debt);
        }
    }

    /**
     * Does nothing if the owner is offline or nothing was stored. The owner is the target if their
     * inventory holds a totem. Otherwise each dropped totem within 3 blocks of the owner is
     * checked for living entities within 3 blocks of it. The one with the smallest squared
     * distance to its totem wins, and the owner can be one of them.
     */
    private static void settle(MinecraftServer server, TotemDebt debt) {
        ServerPlayer owner = UniqueEffectJson.findPlayer(server, debt.playerId());
        if (owner == null || debt.damage() <= 0.0F) return;

        LivingEntity target = owner.getInventory().contains(new ItemStack(Items.TOTEM_OF_UNDYING)) ? owner : null;
        if (target == null) {
            double bestDistance = Double.MAX_VALUE;
            List<ItemEntity> droppedTotems = owner.level().getEntitiesOfClass(
                    ItemEntity.class, owner.getBoundingBox().inflate(3.0),
                    item -> item.getItem().is(Items.TOTEM_OF_UNDYING));
            for (ItemEntity totem : droppedTotems) {
                for (LivingEntity candidate : owner.level().getEntitiesOfClass(
                        LivingEntity.class, totem.getBoundingBox().inflate(3.0),
                        entity -> entity.isAlive())) {
                    double distance = candidate.distanceToSqr(totem);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        target = candidate;
                    }
                }
            }
        }
        // Components are cleared before the damage is dealt, and this happens even when no target
        // was found.
        clearDebtComponents(owner, debt);
        if (target != null) {
            target.hurtServer(
                    owner.level(), target.damageSources().source(DAMAGE_TYPE), debt.damage());
        }
    }

    private static float componentDebt(ServerPlayer player, ItemStack stack, TotemDebt debt) {
        EaeDataComponents.TotemDebtComponent component = stack.get(EaeDataComponents.TOTEM_DEBT);
        // A stack component of the player's live debt wins; one left from a cancelled debt does
        // not. Otherwise the live tally shows only while its status is still active.
        if (component != null && debt != null && component.belongsTo(player.getUUID(), debt.expiresAt())) return component.storedDamage();
        return debt != null && player.hasEffect(debt.status()) ? debt.damage() : 0.0F;
    }

    private static void syncDebtComponents(ServerPlayer player, TotemDebt debt) {
        // Only components matching this debt's owner and expiry are updated, so stacks left from
        // earlier debts keep their old values.
        forEachInventoryStack(player, stack -> {
            EaeDataComponents.TotemDebtComponent component = stack.get(EaeDataComponents.TOTEM_DEBT);
            if (component != null && component.belongsTo(debt.playerId(), debt.expiresAt())) {
                stack.set(EaeDataComponents.TOTEM_DEBT, component.withStoredDamage(debt.damage()));
            }
        });
    }

    private static void clearDebtComponents(ServerPlayer player, TotemDebt debt) {
        // Like syncDebtComponents, this removes only components whose owner and expiry match the
        // debt.
        forEachInventoryStack(player, stack -> {
            EaeDataComponents.TotemDebtComponent component = stack.get(EaeDataComponents.TOTEM_DEBT);
            if (component != null && component.belongsTo(debt.playerId(), debt.expiresAt())) {
                stack.remove(EaeDataComponents.TOTEM_DEBT);
            }
        });
    }

    /**
     * Visits every container slot, then the main hand and offhand stacks, so a hand stack can be
     * visited twice. The set and remove actions passed here leave the same state on a second
     * visit.
     */
    private static void forEachInventoryStack(ServerPlayer player, Consumer<ItemStack> consumer) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            consumer.accept(player.getInventory().getItem(slot));
        }
        consumer.accept(player.getMainHandItem());
        consumer.accept(player.getOffhandItem());
    }

    private static String durationText(int ticks) {
        // Example: 3,600 ticks is 180 seconds, shown as "3 minutes"; 1,200 shows "1 minute"; 100
        // shows "5 seconds". Fewer than 20 ticks count as 1 second.
        int seconds = Math.max(1, ticks / 20);
        if (seconds % 60 == 0) {
            int minutes = seconds / 60;
            return minutes + " minute" + (minutes == 1 ? "" : "s");
        }
        return seconds + " seconds";
    }

    /**
     * Owner, expiry and status are fixed per debt, and the pair of owner and expiry is what stack
     * components are matched against. Only damage changes.
     */
    private static final class TotemDebt {
        private final UUID playerId;
        private final long expiresAt;
        private final Holder<MobEffect> status;
        /**
         * Total damage taken since the debt opened, starting at 0.
         */
        private float damage;

        private TotemDebt(UUID playerId, long expiresAt, Holder<MobEffect> status) {
            this.playerId = playerId;
            this.expiresAt = expiresAt;
            this.status = status;
        }

        private UUID playerId() {
            return playerId;
        }

        private long expiresAt() {
            return expiresAt;
        }

        private Holder<MobEffect> status() {
            return status;
        }

        private float damage() {
            return damage;
        }
    }
}
