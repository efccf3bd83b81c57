/*
 * Summons a lightning bolt on the block the player looks at within a configurable range, or at the
 * player's own position when no block is hit.
 */
package sollania.eae.consume;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

final class LightningEffect {
    private LightningEffect() {
    }

    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        UniqueEffectJson.optionalFloat(effect.data(), "range", 4.0F, 0.0F, 32.0F);
    }

    /**
     * The pick ignores fluids, and a block hit moves the strike to the space above that block;
     * with the default range of 4, a block 6 away is missed and the bolt lands on the player. A
     * null bolt reports failure and spawns nothing.
     */
    static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        float range = UniqueEffectJson.optionalFloat(effect.data(), "range", 4.0F, 0.0F, 32.0F);
        BlockPos target = player.blockPosition();
        HitResult hit = player.pick(range, 1.0F, false);
        if (hit.getType() == HitResult.Type.BLOCK && hit instanceof BlockHitResult blockHit) {
            target = blockHit.getBlockPos().above();
        }
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(player.level(), EntitySpawnReason.TRIGGERED);
        if (bolt == null) {
            return EffectApplier.ApplicationResult.failure();
        }
        bolt.snapTo(Vec3.atBottomCenterOf(target));
        player.level().addFreshEntity(bolt);
        return EffectApplier.ApplicationResult.of(true);
    }
}
