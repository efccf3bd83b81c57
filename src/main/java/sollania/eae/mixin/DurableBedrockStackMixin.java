/*
 * Makes bedrock stacks that carry both max damage and damage components stackable. At the head of
 * ItemStack.isStackable, such a stack returns true only while its count is below its max stack
 * size, so a full stack reports false. Every other stack falls through to the normal check.
 */
package sollania.eae.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class DurableBedrockStackMixin {
    @Inject(method = "isStackable", at = @At("HEAD"), cancellable = true)
    private void eae$allowMatchingDurableBedrockStacks(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!stack.is(Items.BEDROCK)
                || !stack.has(DataComponents.MAX_DAMAGE)
                || !stack.has(DataComponents.DAMAGE)) return;

        cir.setReturnValue(stack.getCount() < stack.getMaxStackSize());
    }
}
