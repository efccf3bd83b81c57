/*
 * Teleports a player who eats the item to the End, or to the Overworld when the player is already
 * in the End. Up to twelve random points around the player's position in the target dimension are
 * tried first, then the target's respawn point. In the Overworld a point is the surface at that
 * column, or the nearest safe spot scanned downward. In the End a point with no safe spot triggers
 * a search of square rings around it for the closest column that has one. The effect fails if no
 * dimension, no point or the teleport itself works out.
 */
package sollania.eae.consume;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Teleports the player between the End and the Overworld, landing near a random offset within
 * a configurable dimension-specific radius.
 */
final class ChorusEffect {
    /**
     * Largest ring searched around an End point; at most 128 rings are checked, each with up to 4
     * × (2r + 1) columns.
     */
    private static final int END_SAFE_SEARCH_RADIUS = 128;

    private ChorusEffect() {
    }

    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        // Both radii default to 128 blocks and must lie between 0 and 2048.
        UniqueEffectJson.optionalInt(effect.data(), "end_radius", 128, 0, 2048);
        UniqueEffectJson.optionalInt(effect.data(), "overworld_radius", 128, 0, 2048);
    }

    static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return EffectApplier.ApplicationResult.failure();
        }

        int endRadius = UniqueEffectJson.optionalInt(effect.data(), "end_radius", 128, 0, 2048);
        int overworldRadius = UniqueEffectJson.optionalInt(effect.data(), "overworld_radius", 128, 0, 2048);
        // Any dimension other than the End, the Nether included, sends the player to the End.
        ServerLevel target = player.level().dimension() == Level.END
                ? server.getLevel(Level.OVERWORLD)
                : server.getLevel(Level.END);
        if (target == null) {
            return EffectApplier.ApplicationResult.failure();
        }

        // The radius follows the target dimension, so leaving the End uses the Overworld radius.
        int radius = target.dimension() == Level.END ? endRadius : overworldRadius;

        BlockPos landing = null;
        // Each attempt draws a fresh offset around the player's own block coordinates, which are
        // reused as-is in the target dimension.
        for (int attempt = 0; attempt < 12 && landing == null; attempt++) {
            int targetX = (int) Math.floor(player.getX())
                    + UniqueEffectJson.randomOffset(player.getRandom(), radius);
            int targetZ = (int) Math.floor(player.getZ())
                    + UniqueEffectJson.randomOffset(player.getRandom(), radius);
            landing = target.dimension() == Level.END
                    ? nearestEndLanding(target, targetX, targetZ)
                    : highestLanding(target, targetX, targetZ);
        }

        if (landing == null) {
            // Falls back to the target level's respawn position once all twelve random attempts
            // have failed.
            BlockPos spawn = target.getRespawnData().pos();
            landing = target.dimension() == Level.END
                    ? nearestEndLanding(target, spawn.getX(), spawn.getZ())
                    : highestLanding(target, spawn.getX(), spawn.getZ());
        }
        if (landing == null) {
            return EffectApplier.ApplicationResult.failure();
        }

        // The 0.5 offsets centre the player on the landing block, and the empty set makes all
        // coordinates absolute.
        boolean success = player.teleportTo(
                target,
                landing.getX() + 0.5,
                landing.getY(),
                landing.getZ() + 0.5,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                true
        );
        return EffectApplier.ApplicationResult.of(success);
    }

    private static BlockPos highestLanding(ServerLevel level, int x, int z) {
        // Columns outside the world border give no landing; sea level is used only as a height for
        // this check.
        if (!level.getWorldBorder().isWithinBounds(new BlockPos(x, level.getSeaLevel(), z))) {
            return null;
        }

        // Loads the chunk first so the heightmap holds real terrain for this column.
        level.getChunk(x >> 4, z >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos feet = new BlockPos(x, y, z);
        // The surface is used when it is safe, otherwise the column is scanned downward.
        return isSafeLanding(level, feet) ? feet : findSafeVerticalLanding(level, x, z, y);
    }

    private static BlockPos nearestEndLanding(ServerLevel level, int originX, int originZ) {
        // The requested point is tried first; rings are searched only if it has no safe spot.
        BlockPos centre = highestLanding(level, originX, originZ);
        if (centre != null) {
            return centre;
        }

        for (int radius = 1; radius <= END_SAFE_SEARCH_RADIUS; radius++) {
            for (int offset = -radius; offset <= radius; offset++) {
                // Each ring is walked along its four edges, so corner columns are checked twice.
                BlockPos first = highestLanding(level, originX + offset, originZ - radius);
                if (first != null) {
                    return first;
                }

                BlockPos second = highestLanding(level, originX + offset, originZ + radius);
                if (second != null) {
                    return second;
                }

                BlockPos third = highestLanding(level, originX - radius, originZ + offset);
                if (third != null) {
                    return third;
                }

                BlockPos fourth = highestLanding(level, originX + radius, originZ + offset);
                if (fourth != null) {
                    return fourth;
                }
            }
        }
        return null;
    }

    private static BlockPos findSafeVerticalLanding(ServerLevel level, int x, int z, int startY) {
        // The scan starts 8 blocks above the surface but no higher than two below the top of the
        // world, so the head block stays inside the level, and stops one above the bottom.
        for (int y = Math.min(level.getMaxY() - 2, startY + 8); y >= level.getMinY() + 1; y--) {
            BlockPos feet = new BlockPos(x, y, z);
            if (isSafeLanding(level, feet)) {
                return feet;
            }
        }
        return null;
    }

    private static boolean isSafeLanding(ServerLevel level, BlockPos feet) {
        BlockPos ground = feet.below();
        BlockState groundState = level.getBlockState(ground);
        // Ground must be a non-air block without fluid, while feet and head blocks must have no
        // collision shape.
        if (groundState.isAir() || !groundState.getFluidState().isEmpty()) {
            return false;
        }
        return level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty();
    }

}
