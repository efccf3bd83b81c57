/*
 * Lets ConsumptionManager take over item use on the server. getUseDuration returns the manager's
 * duration when it is positive and otherwise falls back to the normal value. While the manager
 * reports an active use for the user and stack, onUseTick, finishUsingItem and releaseUsing are
 * all cancelled at the head, so the normal tick, finish and release logic never runs during that
 * use.
 */
package sollania.eae.mixin;

import sollania.eae.consume.ConsumptionManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ServerItemStackUseMixin {
    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void eae$useConfiguredDuration(LivingEntity user, CallbackInfoReturnable<Integer> cir) {
        int duration = ConsumptionManager.getServerUseDuration(user, (ItemStack) (Object) this);
        // A result of 0 or below means no configured duration, and the normal duration applies.
        if (duration > 0) cir.setReturnValue(duration);
    }

    @Inject(method = "onUseTick", at = @At("HEAD"), cancellable = true)
    private void eae$blockOriginalUseTick(
            Level level,
            LivingEntity user,
            int ticksRemaining,
            CallbackInfo ci
    ) {
        if (ConsumptionManager.isServerActiveUse(user, (ItemStack) (Object) this)) {
            ci.cancel();
        }
    }

    @Inject(method = "finishUsingItem", at = @At("HEAD"), cancellable = true)
    private void eae$blockOriginalFinish(
            Level level,
            LivingEntity user,
            CallbackInfoReturnable<ItemStack> cir
    ) {
        ItemStack stack = (ItemStack) (Object) this;
        if (ConsumptionManager.isServerActiveUse(user, stack)) {
            // Returning the stack itself leaves its item and count unchanged, because the normal
            // finish logic is skipped.
            cir.setReturnValue(stack);
        }
    }

    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void eae$blockOriginalRelease(
            Level level,
            LivingEntity user,
            int remainingTicks,
            CallbackInfo ci
    ) {
        if (ConsumptionManager.isServerActiveUse(user, (ItemStack) (Object) this)) {
            ci.cancel();
        }
    }
}
