/*
 * Applies attribute modifiers to players for a limited number of ticks, then puts back whatever
 * modifier with the same id they displaced. apply records each application in a shared static map
 * keyed by player, attribute and modifier id. tick must run every server tick: it advances the
 * stored tick, drops entries for absent or dead players, and restores entries that have expired or
 * whose required status effect is gone. Players whose max health was restored are collected and
 * clamped once after the sweep. uniqueModifierId hands out fresh ids so that separate applications
 * get separate keys.
 */
package sollania.eae.consume.state;

import sollania.eae.consume.EffectData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class TemporaryAttributeModifiers {
    private static final Identifier MAX_HEALTH_ATTRIBUTE_ID = Identifier.withDefaultNamespace("max_health");
    private static final Identifier SCALE_ATTRIBUTE_ID = Identifier.withDefaultNamespace("scale");
    /**
     * One entry per player, attribute and modifier id; applying the same key again replaces its
     * entry.
     */
    private static final Map<TemporaryModifierKey, TemporaryModifierState> ACTIVE = new HashMap<>();
    /**
     * Set only by tick; apply measures expiry from this value.
     */
    private static long currentServerTick;
    private static long modifierSerial;

    private TemporaryAttributeModifiers() {
    }

    public static long currentServerTick() {
        return currentServerTick;
    }

    public static Identifier uniqueModifierId(Identifier baseId) {
        // The serial is incremented before use and written in unsigned base 36, so serial 35
        // becomes "z" and 36 becomes "10", giving paths such as
        // "temporary/minecraft/max_health/z".
        long serial = ++modifierSerial;
        String path = "temporary/" + baseId.getNamespace() + "/" + baseId.getPath()
                + "/" + Long.toUnsignedString(serial, 36);
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

    public static void apply(
            ServerPlayer player,
            Holder<Attribute> attribute,
            Identifier modifierId,
            double amount,
            AttributeModifier.Operation operation,
            int durationTicks,
            Holder<MobEffect> requiredStatus
    ) {
        // A player without the attribute throws before any state is recorded.
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            throw new IllegalArgumentException(
                    "Player does not have attribute '" + EffectData.attributeId(attribute) + "'."
            );
        }

        Identifier attributeId = EffectData.attributeId(attribute);
        AttributeModifier modifier = new AttributeModifier(modifierId, amount, operation);
        TemporaryModifierKey key = new TemporaryModifierKey(
                player.getUUID(),
                attributeId,
                modifier.id()
        );
        // When the key is already tracked, the originally displaced modifier and its permanence
        // carry over. This keeps a reapplication from recording the temporary modifier itself as
        // the one to restore.
        TemporaryModifierState priorState = ACTIVE.get(key);
        AttributeModifier replaced = priorState == null
                ? instance.getModifier(modifier.id())
                : priorState.replacedModifier();
        boolean replacedWasPermanent = priorState != null
                ? priorState.replacedWasPermanent()
                : replaced != null && instance.getPermanentModifiers().stream()
                        .anyMatch(existing -> existing.id().equals(modifier.id()));

        // Removing first clears a permanent modifier with the same id before the transient one is
        // added.
        instance.removeModifier(modifier.id());
        instance.addOrUpdateTransientModifier(modifier);
        // Expiry is at least one tick ahead: at stored tick 100, durationTicks 0 gives 101 and
        // durationTicks 20 gives 120.
        ACTIVE.put(key, new TemporaryModifierState(
                currentServerTick + Math.max(1, durationTicks),
                replaced,
                replacedWasPermanent,
                requiredStatus
        ));
    }

    public static void tick(MinecraftServer server, long tick) {
        currentServerTick = tick;
        Set<ServerPlayer> maxHealthChanged = new LinkedHashSet<>();

        Iterator<Map.Entry<TemporaryModifierKey, TemporaryModifierState>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TemporaryModifierKey, TemporaryModifierState> entry = iterator.next();
            ServerPlayer player = findPlayer(server, entry.getKey().playerId());
            // The entry is discarded without restoring anything when the player is not in the
            // player list or is dead.
            if (player == null || !player.isAlive()) {
                iterator.remove();
                continue;
            }

            TemporaryModifierState state = entry.getValue();
            // A null required status means only the expiry tick decides removal.
            boolean statusMissing = state.requiredStatus() != null
                    && !player.hasEffect(state.requiredStatus());
            // An entry expiring at 120 survives through tick 119 and is restored at tick 120, or
            // earlier if its required status is missing.
            if (state.expiresAt() > tick && !statusMissing) {
                continue;
            }

            if (restore(player, entry.getKey(), state)) {
                maxHealthChanged.add(player);
            }
            iterator.remove();
        }

        // Clamping happens after the loop, and the set ensures each player is clamped once even
        // with several max-health entries.
        maxHealthChanged.forEach(TemporaryAttributeModifiers::clampHealthToMax);
    }

    /**
     * Only forgets the tracked entries; the attribute instances themselves are not changed.
     */
    public static void clear(ServerPlayer player) {
        ACTIVE.keySet().removeIf(key -> key.playerId().equals(player.getUUID()));
    }

    /**
     * Adds any gain in max health to current health. With previous max 20, new max 24 and health
     * 10, health becomes min(24, 10 + 4) = 14. If max health shrank, the gain is 0 and health is
     * only capped.
     */
    public static void settleMaxHealthAfterConsumption(ServerPlayer player, float previousMaxHealth) {
        if (!player.isAlive()) return;
        float currentMaxHealth = Math.max(1.0F, player.getMaxHealth());
        float gainedCapacity = Math.max(0.0F, currentMaxHealth - previousMaxHealth);
        player.setHealth(Math.min(currentMaxHealth, Math.max(1.0F, player.getHealth()) + gainedCapacity));
    }

    private static boolean restore(
            ServerPlayer player,
            TemporaryModifierKey key,
            TemporaryModifierState state
    ) {
        // When the attribute is no longer registered or the player lacks it, nothing is restored,
        // and the caller still drops the entry.
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.get(key.attributeId());
        if (holder.isEmpty()) return false;
        AttributeInstance instance = player.getAttribute(holder.get());
        if (instance == null) return false;

        instance.removeModifier(key.modifierId());
        // The displaced modifier returns with the same permanence it had before.
        if (state.replacedModifier() != null) {
            if (state.replacedWasPermanent()) {
                instance.addOrReplacePermanentModifier(state.replacedModifier());
            } else {
                instance.addOrUpdateTransientModifier(state.replacedModifier());
            }
        }
        // Scale affects the player's dimensions, so they are recomputed once the modifier changes.
        if (key.attributeId().equals(SCALE_ATTRIBUTE_ID)) {
            player.refreshDimensions();
        }
        // True tells tick that this player's health needs clamping to the new max.
        return key.attributeId().equals(MAX_HEALTH_ATTRIBUTE_ID);
    }

    private static void clampHealthToMax(ServerPlayer player) {
        if (player.isAlive()) {
            // The max is floored at 1, so health is never capped below 1 here.
            player.setHealth(Math.min(player.getHealth(), Math.max(1.0F, player.getMaxHealth())));
        }
    }

    /**
     * Linear scan of online players; returns null when the UUID is not connected.
     */
    private static ServerPlayer findPlayer(MinecraftServer server, UUID playerId) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getUUID().equals(playerId)) return player;
        }
        return null;
    }

    private record TemporaryModifierKey(UUID playerId, Identifier attributeId, Identifier modifierId) {
    }

    /**
     * replacedModifier is null when apply found no modifier with that id to displace.
     */
    private record TemporaryModifierState(
            long expiresAt,
            AttributeModifier replacedModifier,
            boolean replacedWasPermanent,
            Holder<MobEffect> requiredStatus
    ) {
    }
}
