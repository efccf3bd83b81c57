/*
 * Lets ClientConsumptionAnimation take over an item stack's use while its eating animation runs.
 * Two hooks check isActiveStack and override the stack's use duration and its animation, which is
 * set to EAT. Three others check isActiveFor with the user and replace vanilla's per-tick, finish
 * and release behavior. When the check is false, each hook returns without changing anything and
 * vanilla runs.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.ClientConsumptionAnimation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackConsumptionAnimationMixin {
    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void eae$useConfiguredDuration(LivingEntity user, CallbackInfoReturnable<Integer> cir) {
        // The double cast lets the mixin refer to its target instance as an ItemStack.
        ItemStack stack = (ItemStack) (Object) this;
        if (ClientConsumptionAnimation.isActiveStack(stack)) {
            // No user is checked here, so the configured duration is returned for whichever entity
            // asks about this stack.
            cir.setReturnValue(ClientConsumptionAnimation.useDurationTicks());
        }
    }

    @Inject(method = "getUseAnimation", at = @At("HEAD"), cancellable = true)
    private void eae$useEatingAnimation(CallbackInfoReturnable<ItemUseAnimation> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (ClientConsumptionAnimation.isActiveStack(stack)) {
            cir.setReturnValue(ItemUseAnimation.EAT);
        }
    }

    @Inject(method = "onUseTick", at = @At("HEAD"), cancellable = true)
    private void eae$emitEatEffectsAndBlockVanillaUseTick(
        Level level,
        LivingEntity user,
        int ticksRemaining,
        CallbackInfo ci
    ) {
        ItemStack stack = (ItemStack) (Object) this;
        if (ClientConsumptionAnimation.isActiveFor(user, stack)) {
            // Emits the mod's own use effects for this tick, then cancels so vanilla's onUseTick
            // does not also run.
            ClientConsumptionAnimation.emitUseEffects(user, stack, ticksRemaining);
            ci.cancel();
        }
    }

    @Inject(method = "finishUsingItem", at = @At("HEAD"), cancellable = true)
    private void eae$blockVanillaFinish(
        Level level,
        LivingEntity user,
        CallbackInfoReturnable<ItemStack> cir
    ) {
        ItemStack stack = (ItemStack) (Object) this;
        if (ClientConsumptionAnimation.isActiveFor(user, stack)) {
            // Returning the same stack skips vanilla's finish logic, so the stack comes back
            // unchanged.
            cir.setReturnValue(stack);
        }
    }

    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void eae$blockVanillaRelease(
        Level level,
        LivingEntity user,
        int remainingTicks,
        CallbackInfo ci
    ) {
        ItemStack stack = (ItemStack) (Object) this;
        if (ClientConsumptionAnimation.isActiveFor(user, stack)) {
            // Cancelling keeps vanilla's release handling, such as firing a bow, from acting on
            // the stack.
            ci.cancel();
        }
    }
}
