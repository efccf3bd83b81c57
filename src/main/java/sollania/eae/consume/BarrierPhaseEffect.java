/*
 * Lets a consumable make a player phase for a while: apply reads the duration, records the
 * player's original collision and invisibility flags, adds the phasing status and forces the
 * flags. tick then checks every online player, re-forcing the flags and cancelling upward motion
 * while the status lasts, and restores the recorded flags once it is gone. The death hook restores
 * them too. The stored state acts as a once-only marker, so restoring happens only after flags
 * were recorded.
 */
package sollania.eae.consume;

import sollania.eae.component.EaeDataComponents;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

/**
 * Runtime implementation for consumables that temporarily let players phase.
 *
 * <p>While the phasing status lasts the player is kept invisible with {@code noPhysics} set and
 * upward motion suppressed. The previous flags are stored per player, so an already spectating
 * or otherwise disabled player is not made solid when the status ends or the player dies.</p>
 */
final class BarrierPhaseEffect {
    private static final int MAX_DURATION = UniqueEffectJson.MAX_DURATION_TICKS;

    private BarrierPhaseEffect() {
    }

    static void initialize() {
        // A player who dies while phasing gets the recorded flags back at death rather than on a
        // later tick.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player) {
                restore(player);
            }
        });
    }

    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        // Rejects a configured duration outside 1 to the shared maximum when the data is checked,
        // before any player eats the item.
        UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, MAX_DURATION);
    }

    static boolean apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        int duration = UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, MAX_DURATION);
        // The flags are recorded before being changed, so the stored values are the player's own
        // and not the forced ones.
        rememberOriginalState(player);
        player.addEffect(new MobEffectInstance(
                StatusEffects.PHASING, duration, 0, false, false, true
        ));
        player.setInvisible(true);
        player.noPhysics = true;
        player.setOnGround(false);
        return true;
    }

    static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.hasEffect(StatusEffects.PHASING)) {
                // The state is recorded here again in case the death hook removed it while the
                // status still lasts.
                rememberOriginalState(player);
                player.setInvisible(true);
                player.noPhysics = true;
                player.setOnGround(false);
                suppressUpwardMotion(player);
            } else {
                restore(player);
            }
        }
    }

    private static void rememberOriginalState(ServerPlayer player) {
        // Only the first capture is kept, because later calls would otherwise store the already
        // forced flags as the originals.
        if (player.getAttached(EaeDataComponents.PHASE_RESTORE) == null) {
            player.setAttached(EaeDataComponents.PHASE_RESTORE,
                    new EaeDataComponents.PhaseRestoreState(player.noPhysics, player.isInvisible()));
        }
    }

    private static void suppressUpwardMotion(ServerPlayer player) {
        Vec3 motion = player.getDeltaMovement();
        if (motion.y > 0.0) {
            player.setDeltaMovement(motion.x, 0.0, motion.z);
            // Marks the changed motion so it is sent to the client, which otherwise keeps moving
            // the player upward.
            player.hurtMarked = true;
        }
    }

    private static void restore(ServerPlayer player) {
        EaeDataComponents.PhaseRestoreState previous =
                player.removeAttached(EaeDataComponents.PHASE_RESTORE);
        if (previous != null) {
            player.noPhysics = previous.noPhysics();
            // Invisibility stays on when an invisibility potion is active, even if the player was
            // visible before phasing.
            player.setInvisible(previous.invisible() || player.hasEffect(MobEffects.INVISIBILITY));
        }
    }
}
