/*
 * Shrinks the distance at which targeting conditions accept a target holding the bush effect. The
 * hook can only force a false result; targets close enough go on to the normal test.
 */
package sollania.eae.mixin;

import sollania.eae.consume.StatusEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetingConditions.class)
abstract class TargetingConditionsBushMixin {
    @Shadow
    private double range;

    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void eae$reduceBushVisibility(
            ServerLevel level,
            LivingEntity attacker,
            LivingEntity target,
            CallbackInfoReturnable<Boolean> info
    ) {
        if (attacker == null || target == null || !target.hasEffect(StatusEffects.BUSH)) return;
        // A range of zero or less is left to the normal test.
        if (range <= 0.0D) return;

        // The range drops to 35% with a floor of 2: range 16 gives 5.6, and range 4 gives 1.4,
        // which is raised to 2.
        double reducedRange = Math.max(2.0D, range * 0.35D);
        // Squared distance is compared with the squared reduced range, so no square root is
        // needed.
        if (attacker.distanceToSqr(target.getX(), target.getY(), target.getZ()) > reducedRange * reducedRange) {
            info.setReturnValue(false);
        }
    }
}
