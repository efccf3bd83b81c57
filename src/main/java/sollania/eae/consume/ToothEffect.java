/*
 * Handles two consumable effect kinds: restoring lost base health and breaking a tooth. A tooth
 * break rolls a chance and lowers max health through one permanent attribute modifier with a fixed
 * id. It then hands the player a tooth item and hurts them by the same amount. A restore shrinks
 * that modifier and heals the player. Death hooks remove the modifier, so the penalty lasts only
 * for one life. validate checks the same keys, ranges and defaults that apply reads later.
 */
package sollania.eae.consume;

import sollania.eae.ModItems;
import sollania.eae.component.EaeDataComponents;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

final class ToothEffect {
    /**
     * Fixed reference for clamping, not the player's actual base attribute value; the penalty
     * floor and the data ranges are derived from it.
     */
    private static final float BASE_PLAYER_MAX_HEALTH = 20.0F;
    /**
     * With the reference of 20, the penalty floor below works out to 2 - 20 = -18.
     */
    private static final float MINIMUM_MAX_HEALTH = 2.0F;
    /**
     * All lost health builds up in this one modifier, so each break replaces it with a deeper
     * value instead of adding another modifier.
     */
    private static final Identifier LOST_HEART_MODIFIER_ID = Identifier.fromNamespaceAndPath(
            "eat-absolutely-everything", "unique/toothache_lost_hearts");
    private static final ResourceKey<DamageType> LACK_OF_CALCIUM_DAMAGE_TYPE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("eat-absolutely-everything", "lack_of_calcium"));

    private ToothEffect() {
    }

    /**
     * AFTER_DEATH clears the dying player, and COPY_FROM clears the respawned copy when it follows
     * a death (alive is false), in case the copy carries the modifier over.
     */
    static void initialize() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) clearAfterDeath(player);
        });
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            if (!alive) clearAfterDeath(newPlayer);
        });
    }

    /**
     * Reads every key with the same bounds and defaults as restore and breakTooth, so bad data
     * fails here with a JsonParseException rather than when the item is eaten.
     */
    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        switch (effect.kind()) {
            case RESTORE_BASE_HEALTH -> UniqueEffectJson.requiredFloat(effect.data(), "amount", 0.1F, BASE_PLAYER_MAX_HEALTH);
            case TOOTH_BREAK -> {
                UniqueEffectJson.requiredFloat(effect.data(), "chance", 0.0F, 1.0F);
                UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, UniqueEffectJson.MAX_DURATION_TICKS);
                UniqueEffectJson.optionalFloat(effect.data(), "damage", 2.0F, 0.1F, BASE_PLAYER_MAX_HEALTH);
                UniqueEffectJson.optionalFloat(effect.data(), "tooth_loss", 1.0F, 0.05F, BASE_PLAYER_MAX_HEALTH / 2.0F);
            }
            // Unknown kinds throw here, while apply answers them with a failure result instead.
            default -> throw new IllegalArgumentException("Unsupported tooth effect '" + effect.kind() + "'.");
        }
    }

    static EffectApplier.ApplicationResult apply(
            ServerPlayer player,
            ItemStack stack,
            ItemConsumptionDatabase.ConsumableEffect effect) {
        return switch (effect.kind()) {
            case RESTORE_BASE_HEALTH -> restore(player, stack, effect);
            case TOOTH_BREAK -> breakTooth(player, effect);
            default -> EffectApplier.ApplicationResult.failure();
        };
    }

    /**
     * The broken state is read from the toothache status, not from the max health modifier.
     */
    static boolean isBroken(ServerPlayer player) {
        return player.hasEffect(StatusEffects.TOOTHACHE);
    }

    static void forceToothLoss(ServerPlayer player, double lostHealth) {
        // Clamps the loss into [0.1, 20], so 30 becomes 20 and 0 becomes 0.1. The sequence matches
        // breakTooth without the chance roll, the status display or the message.
        double amount = Math.max(0.1, Math.min(BASE_PLAYER_MAX_HEALTH, lostHealth));
        applyLostMaxHealth(player, amount);
        EaeAdvancements.toothLost(player);
        giveTooth(player);
        hurtForToothBreak(player, (float) amount);
    }

    private static EffectApplier.ApplicationResult restore(
            ServerPlayer player,
            ItemStack stack,
            ItemConsumptionDatabase.ConsumableEffect effect) {
        float amount = UniqueEffectJson.requiredFloat(effect.data(), "amount", 0.1F, BASE_PLAYER_MAX_HEALTH);
        // restored is the penalty actually removed, and it never exceeds amount. Current health
        // therefore rises by amount: with amount 4 and a penalty of -6, the penalty becomes -2 and
        // the player heals 4.
        double restored = restoreLostMaxHealth(player, amount);
        restoreCurrentHealth(player, Math.max(amount, restored));
        return EffectApplier.ApplicationResult.of(true);
    }

    private static EffectApplier.ApplicationResult breakTooth(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        float chance = UniqueEffectJson.requiredFloat(effect.data(), "chance", 0.0F, 1.0F);
        // nextFloat is in [0, 1), so chance 0 never breaks and chance 1 always breaks. With 0.25,
        // only rolls below 0.25 break a tooth.
        if (player.getRandom().nextFloat() >= chance) {
            return EffectApplier.ApplicationResult.of(true);
        }

        int duration = UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, UniqueEffectJson.MAX_DURATION_TICKS);
        // tooth_loss, in teeth of two health each as the tooltip reads it, wins over damage.
        float lostHealth = effect.data().has("tooth_loss")
                ? 2.0F * UniqueEffectJson.requiredFloat(effect.data(), "tooth_loss", 0.05F, BASE_PLAYER_MAX_HEALTH / 2.0F)
                : UniqueEffectJson.optionalFloat(effect.data(), "damage", 2.0F, 0.1F, BASE_PLAYER_MAX_HEALTH);
        // Example: tooth_loss 1.5 gives lostHealth 3. Max health drops before the hurt, so the
        // damage lands against the lowered cap.
        applyLostMaxHealth(player, lostHealth);
        EaeAdvancements.toothLost(player);
        EffectApplier.applyStatusDisplay(player, effect, duration);
        giveTooth(player);
        player.sendOverlayMessage(Component.translatable("message.eat-absolutely-everything.tooth_crack"));
        // Damage comes last, so the tooth, status and message are already delivered if the hit
        // kills.
        hurtForToothBreak(player, lostHealth);
        return EffectApplier.ApplicationResult.of(true);
    }

    private static void applyLostMaxHealth(ServerPlayer player, double amount) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;

        AttributeModifier existing = maxHealth.getModifier(LOST_HEART_MODIFIER_ID);
        // A positive stored amount is treated as no penalty.
        double existingPenalty = existing == null ? 0.0 : Math.min(0.0, existing.amount());
        // Never let the penalty push base max health below one heart.
        double minimumPenalty = MINIMUM_MAX_HEALTH - BASE_PLAYER_MAX_HEALTH;
        // Example: an existing -4 with amount 3 gives -7. An existing -17 with amount 3 gives
        // max(-18, -20) = -18.
        double newPenalty = Math.max(minimumPenalty, existingPenalty - amount);
        maxHealth.addOrReplacePermanentModifier(new AttributeModifier(
                LOST_HEART_MODIFIER_ID,
                newPenalty,
                AttributeModifier.Operation.ADD_VALUE));
        // Sends the attribute at once so the client shows the new heart count.
        syncMaxHealthToClient(player, maxHealth);
    }

    private static void hurtForToothBreak(ServerPlayer player, float damage) {
        DamageSource source = player.damageSources().source(LACK_OF_CALCIUM_DAMAGE_TYPE);
        // Skipped for dead players. If hurtServer reports no damage, current health is still cut
        // down to the lowered max health.
        if (player.isAlive() && !player.hurtServer(player.level(), source, damage)) {
            player.setHealth(Math.min(player.getHealth(), player.getMaxHealth()));
        }
    }

    /**
     * Returns how much penalty was actually removed, or 0 when there is no modifier or it is not
     * negative. The modifier is removed and re-added only while still negative, so a fully repaid
     * penalty leaves no modifier.
     */
    private static double restoreLostMaxHealth(ServerPlayer player, double availableAmount) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return 0.0;

        AttributeModifier existing = maxHealth.getModifier(LOST_HEART_MODIFIER_ID);
        if (existing == null || existing.amount() >= 0.0) return 0.0;

        // Example: an existing -6 with 10 available gives restored 6 and newPenalty 0, so no
        // modifier is added back.
        double restored = Math.min(availableAmount, -existing.amount());
        double newPenalty = existing.amount() + restored;
        maxHealth.removeModifier(LOST_HEART_MODIFIER_ID);
        if (newPenalty < 0.0) {
            maxHealth.addOrReplacePermanentModifier(new AttributeModifier(
                    LOST_HEART_MODIFIER_ID,
                    newPenalty,
                    AttributeModifier.Operation.ADD_VALUE));
        }
        syncMaxHealthToClient(player, maxHealth);
        return restored;
    }

    private static void restoreCurrentHealth(ServerPlayer player, double amount) {
        // Capped at max health; restore calls this after restoreLostMaxHealth, so the cap already
        // reflects the raised maximum.
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + (float) amount));
    }

    private static void syncMaxHealthToClient(ServerPlayer player, AttributeInstance maxHealth) {
        player.connection.send(new ClientboundUpdateAttributesPacket(player.getId(), List.of(maxHealth)));
    }

    private static void giveTooth(ServerPlayer player) {
        float roll = player.getRandom().nextFloat();
        // Roll below 0.05 gives golden (5%), 0.05 up to 0.20 gives capped (15%), and the rest
        // gives normal (80%).
        EaeDataComponents.ToothVariant variant = roll < 0.05F
                ? EaeDataComponents.ToothVariant.GOLDEN
                : roll < 0.20F ? EaeDataComponents.ToothVariant.CAPPED : EaeDataComponents.ToothVariant.NORMAL;
        ItemStack tooth = toothStack(variant);
        // When addItem reports failure, the tooth is dropped instead of being lost.
        if (!player.addItem(tooth)) player.drop(tooth, false);
    }

    private static ItemStack toothStack(EaeDataComponents.ToothVariant variant) {
        ItemStack tooth = switch (variant) {
            case GOLDEN -> new ItemStack(ModItems.GOLDEN_TOOTH);
            case CAPPED -> new ItemStack(ModItems.CAPPED_TOOTH);
            case NORMAL -> new ItemStack(ModItems.TOOTH);
        };
        // The variant is also written as a component alongside the matching item.
        tooth.set(EaeDataComponents.TOOTH_VARIANT, variant);
        return tooth;
    }

    /**
     * Removes only the modifier; the toothache status is not touched here.
     */
    private static void clearAfterDeath(ServerPlayer player) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) maxHealth.removeModifier(LOST_HEART_MODIFIER_ID);
    }
}
