/*
 * Cancels Item.onUseTick whenever ClientConsumptionAnimation reports the animation active for this
 * user and stack. It applies the same check as the ItemStack-level hook, covering calls that reach
 * Item.onUseTick directly.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.ClientConsumptionAnimation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public abstract class ItemUseTickMixin {
    @Inject(method = "onUseTick", at = @At("HEAD"), cancellable = true)
    private void eae$blockVanillaUseTick(
        Level level,
        LivingEntity user,
        ItemStack stack,
        int remainingTicks,
        CallbackInfo ci
    ) {
        if (ClientConsumptionAnimation.isActiveFor(user, stack)) {
            ci.cancel();
        }
    }
}
