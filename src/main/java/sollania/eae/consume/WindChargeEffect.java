/*
 * Launches a player upward and, on a later server tick, deals area damage when they land, scaled
 * by the height they gained. apply reads the clamped JSON parameters, adds upward motion, grants
 * fall mitigation and stores a per-player state in the shared ACTIVE map. tick must run every
 * server tick. It walks that map, records airtime and peak height, and on the first ground contact
 * after being airborne calls applyLandingShockwave and drops the entry. An entry is also dropped
 * when its player is not found or its tracking deadline passes.
 */
package sollania.eae.consume;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

final class WindChargeEffect {
    /**
     * Holds one entry per player UUID, so applying again before landing overwrites the old state
     * and resets the start height and deadline.
     */
    private static final Map<UUID, WindChargeState> ACTIVE = new HashMap<>();

    private WindChargeEffect() {
    }

    /**
     * Uses the same keys, defaults and ranges as apply, so a change to a parameter must be made in
     * both places.
     */
    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        UniqueEffectJson.optionalFloat(effect.data(), "launch_velocity", 1.4F, 0.1F, 8.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "radius", 4.0F, 0.5F, 32.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "base_damage", 2.0F, 0.0F, 64.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "damage_per_block", 0.75F, 0.0F, 32.0F);
        UniqueEffectJson.optionalInt(effect.data(), "max_tracking_ticks", 600, 20, UniqueEffectJson.MAX_DURATION_TICKS);
    }

    static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        float velocity = UniqueEffectJson.optionalFloat(effect.data(), "launch_velocity", 1.4F, 0.1F, 8.0F);
        float radius = UniqueEffectJson.optionalFloat(effect.data(), "radius", 4.0F, 0.5F, 32.0F);
        float baseDamage = UniqueEffectJson.optionalFloat(effect.data(), "base_damage", 2.0F, 0.0F, 64.0F);
        float damagePerBlock = UniqueEffectJson.optionalFloat(effect.data(), "damage_per_block", 0.75F, 0.0F, 32.0F);
        int maxTracking = UniqueEffectJson.optionalInt(effect.data(), "max_tracking_ticks", 600, 20, UniqueEffectJson.MAX_DURATION_TICKS);
        // Adds to the current vertical motion rather than replacing it, so existing momentum is
        // kept; setting hurtMarked makes the server send the new motion to the client.
        player.setDeltaMovement(player.getDeltaMovement().add(0.0D, velocity, 0.0D));
        player.hurtMarked = true;
        UtilityEffects.grantFallMitigation(player, maxTracking);
        // Start and peak both begin at the current Y with airborne false. The deadline is, for
        // example, tick 1000 plus the default 600, giving 1600.
        ACTIVE.put(player.getUUID(), new WindChargeState(
                player.getY(), player.getY(), false,
                radius, baseDamage, damagePerBlock, EffectApplier.currentServerTick() + maxTracking
        ));
        return EffectApplier.ApplicationResult.of(true);
    }

    static void tick(MinecraftServer server, long tick) {
        Iterator<Map.Entry<UUID, WindChargeState>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, WindChargeState> entry = iterator.next();
            ServerPlayer player = UniqueEffectJson.findPlayer(server, entry.getKey());
            WindChargeState state = entry.getValue();
            // Removing through the iterator is what allows entries to be dropped mid-loop without
            // a ConcurrentModificationException.
            if (player == null || tick >= state.expiresAt) {
                iterator.remove();
                continue;
            }
            if (!player.onGround()) {
                state.airborne = true;
                state.peakY = Math.max(state.peakY, player.getY());
                continue;
            }
            // A player still on the ground right after apply is skipped here, so the shockwave
            // fires only after they have actually left the ground.
            if (!state.airborne) {
                continue;
            }
            // Landing after being airborne: damage grows with the height gained above the start point.
            float damage = state.baseDamage + (float) Math.max(0.0D, state.peakY - state.startY) * state.damagePerBlock;
            // With the defaults, a start Y of 64 and a peak of 74 give 2 + 10 × 0.75 = 9.5 damage.
            applyLandingShockwave(player, state.radius, damage);
            iterator.remove();
        }
    }

    /**
     * Inflating the bounding box by radius on every axis searches a box, not a sphere. The caster
     * and dead entities are excluded, and the damage counts as an attack by the player.
     */
    static void applyLandingShockwave(ServerPlayer player, float radius, float damage) {
        for (LivingEntity target : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius),
                entity -> entity != player && entity.isAlive())) {
            target.hurtServer(player.level(), player.damageSources().playerAttack(player), damage);
        }
    }

    /**
     * Only peakY and airborne change after creation, and tick updates both in place.
     */
    private static final class WindChargeState {
        private final double startY;
        private double peakY;
        private boolean airborne;
        private final float radius;
        private final float baseDamage;
        private final float damagePerBlock;
        private final long expiresAt;

        private WindChargeState(double startY, double peakY, boolean airborne, float radius, float baseDamage, float damagePerBlock, long expiresAt) {
            this.startY = startY;
            this.peakY = peakY;
            this.airborne = airborne;
            this.radius = radius;
            this.baseDamage = baseDamage;
            this.damagePerBlock = damagePerBlock;
            this.expiresAt = expiresAt;
        }
    }
}
