package sollania.eae.consume;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * A dry sponge soaks up the water around the eater like a placed sponge. A wet sponge wrings its
 * water out at the eater's feet, or steams it away in dimensions where water cannot exist.
 */
final class SpongeEffect {
    private static final int MAX_RADIUS = 16;
    private static final int MAX_BLOCKS = 4096;

    private SpongeEffect() {
    }

    static void validateDry(ItemConsumptionDatabase.ConsumableEffect effect) {
        UniqueEffectJson.optionalInt(effect.data(), "radius", 6, 1, MAX_RADIUS);
        UniqueEffectJson.optionalInt(effect.data(), "max_blocks", 64, 1, MAX_BLOCKS);
    }

    /**
     * Spreads breadth-first from the feet and head blocks through connected water, at most radius
     * steps out, and drains up to max_blocks positions: water becomes air, waterlogged blocks are
     * emptied and other water-filled blocks (kelp, seagrass) break. Finding no water is not a
     * failure, as with a sponge placed on dry land; the absorb sound only plays if something was
     * drained.
     */
    static boolean dry(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        int radius = UniqueEffectJson.optionalInt(effect.data(), "radius", 6, 1, MAX_RADIUS);
        int maxBlocks = UniqueEffectJson.optionalInt(effect.data(), "max_blocks", 64, 1, MAX_BLOCKS);
        ServerLevel level = player.level();
        BlockPos feet = player.blockPosition();

        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        int drained = 0;
        for (BlockPos start : new BlockPos[] {feet, feet.above()}) {
            seen.add(start);
            queue.add(start);
            if (drained < maxBlocks && drain(level, start)) drained++;
        }
        // Manhattan distance from the feet equals the search depth for this flood fill.
        while (!queue.isEmpty() && drained < maxBlocks) {
            BlockPos current = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.relative(direction);
                int steps = Math.abs(next.getX() - feet.getX()) + Math.abs(next.getY() - feet.getY())
                        + Math.abs(next.getZ() - feet.getZ());
                if (steps > radius || !seen.add(next) || !drain(level, next)) continue;
                queue.add(next);
                if (++drained >= maxBlocks) break;
            }
        }

        if (drained > 0 && !UtilityEffects.isSculkMuted(player)) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SPONGE_ABSORB, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return true;
    }

    /**
     * Puts a water source into the feet block when it is air or water, or waterlogs it when it can
     * hold water. A feet block already full of water needs nothing. Any other block leaves the
     * water nowhere to go, which is a failure. Ultra-warm dimensions evaporate the water instead.
     */
    static boolean wet(ServerPlayer player) {
        ServerLevel level = player.level();
        boolean muted = UtilityEffects.isSculkMuted(player);
        if (level.dimensionType().ultraWarm()) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, player.getX(), player.getY() + 0.5, player.getZ(),
                    8, 0.3, 0.3, 0.3, 0.0);
            if (!muted) {
                float pitch = 2.6F + (player.getRandom().nextFloat() - player.getRandom().nextFloat()) * 0.8F;
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, pitch);
            }
            return true;
        }

        BlockPos feet = player.blockPosition();
        BlockState state = level.getBlockState(feet);
        if (state.getFluidState().is(FluidTags.WATER) && state.getFluidState().isSource()) return true;
        BlockState flooded;
        if (state.isAir() || state.is(Blocks.WATER)) {
            flooded = Blocks.WATER.defaultBlockState();
        } else if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            flooded = state.setValue(BlockStateProperties.WATERLOGGED, true);
        } else {
            return false;
        }
        if (!level.setBlock(feet, flooded, Block.UPDATE_ALL)) return false;
        if (!muted) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return true;
    }

    private static boolean drain(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!state.getFluidState().is(FluidTags.WATER)) return false;
        if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            return level.setBlock(pos, state.setValue(BlockStateProperties.WATERLOGGED, false), Block.UPDATE_ALL);
        }
        // Water plants break and drop, then their water goes too.
        if (!state.is(Blocks.WATER)) level.destroyBlock(pos, true);
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}
