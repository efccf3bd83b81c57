/*
 * Weighs the player down after eating. apply shows the status and adds speed and jump penalties
 * tied to HEAVY_CORE for the effect's duration. It then measures the player's height above the
 * ground and breaks a disc of blocks underfoot. Above a height threshold it also sends a landing
 * shockwave. tick runs every server tick: it cancels upward motion for players with HEAVY_CORE and
 * strips both penalty modifiers from players without it, so the two fixed modifier ids are the
 * state shared between apply and tick.
 */
package sollania.eae.consume;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;

final class HeavyCoreEffect {
    private static final Identifier JUMP_MODIFIER_ID = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "unique/heavy_core_no_jump");
    private static final Identifier SPEED_MODIFIER_ID = Identifier.fromNamespaceAndPath("eat-absolutely-everything", "unique/heavy_core_speed");

    private HeavyCoreEffect() {
    }

    /**
     * Reads every key that apply and impactRadius read, with identical defaults and bounds, and
     * discards the values, so a change to any key, default or range must be made in both places.
     */
    static void validate(ItemConsumptionDatabase.ConsumableEffect effect) {
        UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, UniqueEffectJson.MAX_DURATION_TICKS);
        UniqueEffectJson.optionalInt(effect.data(), "slowness_amplifier", 9, 0, 255);
        UniqueEffectJson.optionalFloat(effect.data(), "movement_speed_penalty_per_level", 0.15F, 0.0F, 1.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "jump_penalty", -1.0F, -32.0F, 0.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "base_radius", 1.0F, 0.5F, 32.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "radius_per_height", 0.5F, 0.0F, 8.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "damage_height_threshold", 3.0F, 0.0F, 128.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "base_damage", 2.0F, 0.0F, 64.0F);
        UniqueEffectJson.optionalFloat(effect.data(), "damage_per_block", 0.75F, 0.0F, 32.0F);
    }

    static EffectApplier.ApplicationResult apply(ServerPlayer player, ItemConsumptionDatabase.ConsumableEffect effect) {
        int duration = UniqueEffectJson.optionalInt(effect.data(), "duration_ticks", 200, 1, UniqueEffectJson.MAX_DURATION_TICKS);
        int amplifier = UniqueEffectJson.optionalInt(effect.data(), "slowness_amplifier", 9, 0, 255);
        float speedPenaltyPerLevel = UniqueEffectJson.optionalFloat(effect.data(), "movement_speed_penalty_per_level", 0.15F, 0.0F, 1.0F);
        float jumpPenalty = UniqueEffectJson.optionalFloat(effect.data(), "jump_penalty", -1.0F, -32.0F, 0.0F);
        EffectApplier.applyStatusDisplay(player, effect, duration);
        // The penalty scales with the slowness level and is capped at 95%: with the defaults, 0.15
        // × (9 + 1) = 1.5 is cut to 0.95, so ADD_MULTIPLIED_TOTAL leaves 5% of the speed;
        // amplifier 2 gives −0.45.
        double speedPenalty = -Math.min(0.95, speedPenaltyPerLevel * (amplifier + 1));
        EffectApplier.applyTemporaryModifier(player, Attributes.MOVEMENT_SPEED, SPEED_MODIFIER_ID, speedPenalty, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, duration, StatusEffects.HEAVY_CORE);
        EffectApplier.applyTemporaryModifier(player, Attributes.JUMP_STRENGTH, JUMP_MODIFIER_ID, jumpPenalty, AttributeModifier.Operation.ADD_VALUE, duration, StatusEffects.HEAVY_CORE);
        // Height is measured before breakImpactBlocks runs, because breaking the block under the
        // feet first would lower the ground found and inflate both the radius and the damage.
        double height = heightAboveGround(player);
        int radius = impactRadius(effect, height);
        breakImpactBlocks(player, radius);
        float damageThreshold = UniqueEffectJson.optionalFloat(effect.data(), "damage_height_threshold", 3.0F, 0.0F, 128.0F);
        // The height must be strictly above the threshold; at height 10 with the defaults, the
        // radius is 1 + 5 = 6, so the shockwave spans 7 and deals 2 + 10 × 0.75 = 9.5.
        if (height > damageThreshold) {
            float baseDamage = UniqueEffectJson.optionalFloat(effect.data(), "base_damage", 2.0F, 0.0F, 64.0F);
            float damagePerBlock = UniqueEffectJson.optionalFloat(effect.data(), "damage_per_block", 0.75F, 0.0F, 32.0F);
            WindChargeEffect.applyLandingShockwave(player, Math.max(1.0F, radius + 1.0F), baseDamage + (float) height * damagePerBlock);
        }
        return EffectApplier.ApplicationResult.of(true);
    }

    /**
     * Zeroes only upward velocity, and only while the effect lasts and the player is not gliding;
     * setting hurtMarked syncs the change to the client.
     */
    static void tick(MinecraftServer server, long tick) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.hasEffect(StatusEffects.HEAVY_CORE) || !(player.getDeltaMovement().y > 0.0) || player.isFallFlying()) {
                continue;
            }
            player.setDeltaMovement(player.getDeltaMovement().x, 0.0, player.getDeltaMovement().z);
            player.hurtMarked = true;
        }
        removeOrphanedModifiers(server);
    }

    /**
     * Scans down from the block below the feet and measures from the top face of the first non-air
     * block: at Y 70.0 over a top block at 64 this gives 70 − 65 = 5. Over pure air it measures to
     * the level's minimum Y, and negatives clamp to 0.
     */
    private static double heightAboveGround(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos.MutableBlockPos cursor = player.blockPosition().below().mutable();
        while (cursor.getY() >= level.getMinY()) {
            if (!level.getBlockState(cursor).isAir()) {
                return Math.max(0.0, player.getY() - (cursor.getY() + 1.0));
            }
            cursor.move(Direction.DOWN);
        }
        return Math.max(0.0, player.getY() - level.getMinY());
    }

    /**
     * Rounds baseRadius + height × radiusPerHeight and clamps the result to 1..32; the defaults at
     * height 3 give 2.5, which rounds to 3.
     */
    private static int impactRadius(ItemConsumptionDatabase.ConsumableEffect effect, double height) {
        float baseRadius = UniqueEffectJson.optionalFloat(effect.data(), "base_radius", 1.0F, 0.5F, 32.0F);
        float radiusPerHeight = UniqueEffectJson.optionalFloat(effect.data(), "radius_per_height", 0.5F, 0.0F, 8.0F);
        return Math.max(1, Math.min(32, Math.round(baseRadius + (float) height * radiusPerHeight)));
    }

    /**
     * Destroys every non-air block, with drops and the player as breaker, within dx² + dz² ≤
     * radius² on two layers: the block under the feet and the one beneath it. Radius 1 covers 5
     * columns and radius 2 covers 13.
     */
    private static void breakImpactBlocks(ServerPlayer player, int radius) {
        ServerLevel level = player.level();
        BlockPos centre = player.blockPosition().below();
        int radiusSquared = radius * radius;
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-radius, -1, -radius), centre.offset(radius, 0, radius))) {
            int dx = pos.getX() - centre.getX();
            int dz = pos.getZ() - centre.getZ();
            if (dx * dx + dz * dz > radiusSquared) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                level.destroyBlock(pos, true, player);
            }
        }
    }

    /**
     * Players still under HEAVY_CORE keep their modifiers; for all others, both penalties go
     * within a tick, whatever ended the effect.
     */
    private static void removeOrphanedModifiers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.hasEffect(StatusEffects.HEAVY_CORE)) {
                continue;
            }
            AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
            if (jump != null && jump.hasModifier(JUMP_MODIFIER_ID)) {
                jump.removeModifier(JUMP_MODIFIER_ID);
            }
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null && speed.hasModifier(SPEED_MODIFIER_ID)) {
                speed.removeModifier(SPEED_MODIFIER_ID);
            }
        }
    }
}
