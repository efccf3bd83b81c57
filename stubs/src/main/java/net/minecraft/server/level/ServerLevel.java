// Stand-in for the game's ServerLevel: a dimension on the server, with its players, weather countdown, particles and explosions.
package net.minecraft.server.level;

import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final RespawnData respawnData;
    private int weatherTicks;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, server.registryAccess(), false);
        this.server = server;
        this.respawnData = new RespawnData(new BlockPos(0, type.floorY(), 0), 0.0F);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null, p -> true); }

    public RespawnData getRespawnData() { return respawnData; }

    /** Sets the weather for a while: after weatherTime ticks (or clearTime for clear weather) it turns clear again. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        this.weatherTicks = raining || thundering ? weatherTime : clearTime;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        recordParticles(particle, count);
        // This always returns 1, whereas the game returns how many players the particles were sent
        // to.
        return 1;
    }

    /** Destroys the breakable non-fluid blocks in the sphere (unless NONE) and hurts and pushes living entities within twice the radius. */
    public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        record(String.format(Locale.ROOT, "explosion radius %.1f at (%.1f, %.1f, %.1f)", radius, x, y, z));
        playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
        sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0);
        if (interaction != ExplosionInteraction.NONE) {
            BlockPos centre = BlockPos.containing(x, y, z);
            int r = (int) Math.ceil(radius);
            for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-r, -r, -r), centre.offset(r, r, r))) {
                BlockState state = getBlockState(pos);
                // Blocks are chosen by distance alone here and blast resistance is ignored,
                // whereas the game casts rays whose strength each block's resistance uses up.
                if (pos.distSqr(centre) <= radius * radius && !state.isAir() && state.getFluidState().isEmpty() && !state.is(Blocks.BEDROCK)) {
                    destroyBlock(pos, true, source);
                }
            }
        }
        Vec3 centre = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (LivingEntity entity : getEntitiesOfClass(LivingEntity.class, new net.minecraft.world.phys.AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double distance = Math.sqrt(entity.distanceToSqr(centre)) / reach;
            if (distance > 1.0) continue;
            // The game's exposure factor is missing here, so blocks between the entity and the
            // centre give no cover from damage or knockback.
            double impact = 1.0 - distance;
            entity.hurtServer(this, damageSources().explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = entity.position().subtract(centre).normalize().scale(impact);
            entity.setDeltaMovement(entity.getDeltaMovement().add(push));
            entity.hurtMarked = true;
        }
    }

    @Override
    public void tick() {
        if ((raining || thundering) && weatherTicks > 0 && --weatherTicks == 0) {
            raining = false;
            thundering = false;
        }
        super.tick();
    }

    public record RespawnData(BlockPos pos, float yaw) {
    }
}
