/*
 * Implements a random short-range teleport effect. validate and apply read the same radius and
 * cooldown settings with the same defaults and ranges. apply tries up to 16 random spots around
 * the player and teleports to the first safe one. It then draws a portal-particle line from the
 * old position to the new one, puts the stack on cooldown and returns keepItem. If no attempt
 * succeeds it returns failure.
 */
package sollania.eae.consume;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class DragonEggTeleportEffect {
    private DragonEggTeleportEffect() {
    }

    /**
     * Radius is 2 to 128 blocks with a default of 16; the cooldown is 1 to 1200 ticks with a
     * default of 200.
     */
    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        UniqueEffectJson.optionalInt(effect.data(), "radius", 16, 2, 128);
        UniqueEffectJson.optionalInt(effect.data(), "cooldown_ticks", 200, 1, 1200);
    }

    static EffectApplier.ApplicationResult apply(
            ServerPlayer player,
            ItemStack stack,
            ItemConsumptionDatabase.ConsumableEffect effect
    ) {
        int radius = UniqueEffectJson.optionalInt(effect.data(), "radius", 16, 2, 128);
        int cooldown = UniqueEffectJson.optionalInt(effect.data(), "cooldown_ticks", 200, 1, 1200);
        ServerLevel level = player.level();
        Vec3 origin = player.position();

        // Tries random nearby spots until a safe one is found.
        for (int attempt = 0; attempt < 16; attempt++) {
            // X and Z offsets come from the radius, while Y uses a fixed spread of 8. Y is clamped
            // so the ground block below and the head block above stay inside the build height; for
            // example, a player at y 70 with offset -5 targets y 65.
            int x = Mth.floor(player.getX())
                    + UniqueEffectJson.randomOffset(player.getRandom(), radius);
            int y = Mth.clamp(
                    Mth.floor(player.getY())
                            + UniqueEffectJson.randomOffset(player.getRandom(), 8),
                    level.getMinY() + 1,
                    level.getMaxY() - 2
            );
            int z = Mth.floor(player.getZ())
                    + UniqueEffectJson.randomOffset(player.getRandom(), radius);
            BlockPos target = new BlockPos(x, y, z);
            if (!isSafeTeleport(level, target)) continue;

            // The player lands on the block centre. A refused teleport moves on to another spot
            // and uses up one of the 16 attempts.
            boolean success = player.teleportTo(
                    level,
                    x + 0.5D,
                    y,
                    z + 0.5D,
                    Set.of(),
                    player.getYRot(),
                    player.getXRot(),
                    true
            );
            if (!success) continue;

            sendTrail(level, origin, player.position());
            // Because the stack is now on cooldown, finish in ConsumptionManager skips its own
            // cooldown for this item.
            player.getCooldowns().addCooldown(stack, cooldown);
            return EffectApplier.ApplicationResult.keepItem();
        }
        return EffectApplier.ApplicationResult.failure();
    }

    private static boolean isSafeTeleport(ServerLevel level, BlockPos feet) {
        if (!level.getWorldBorder().isWithinBounds(feet)) return false;
        // A spot is safe when it is inside the world border, stands on solid ground without fluid,
        // and has no collision or fluid at feet or head height.
        BlockState ground = level.getBlockState(feet.below());
        return !ground.isAir() && ground.getFluidState().isEmpty()
                && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                && level.getFluidState(feet).isEmpty() && level.getFluidState(feet.above()).isEmpty();
    }

    /**
     * 96 evenly spaced particles, lifted 0.4 blocks. Dividing by 95 puts the first one at the
     * origin and the last one at the destination.
     */
    private static void sendTrail(ServerLevel level, Vec3 from, Vec3 to) {
        for (int i = 0; i < 96; i++) {
            double progress = i / 95.0D;
            double x = Mth.lerp(progress, from.x, to.x);
            double y = Mth.lerp(progress, from.y + 0.4D, to.y + 0.4D);
            double z = Mth.lerp(progress, from.z, to.z);
            level.sendParticles(
                    ParticleTypes.PORTAL,
                    x,
                    y,
                    z,
                    1,
                    0.08D,
                    0.08D,
                    0.08D,
                    0.0D
            );
        }
    }
}
