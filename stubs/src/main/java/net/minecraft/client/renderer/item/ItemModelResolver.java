// Stand-in for the game's ItemModelResolver: a stack's model is its item_model component, else its item id.
package net.minecraft.client.renderer.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        Identifier model = stack.isEmpty() ? null : stack.get(DataComponents.ITEM_MODEL);
        output.model = model != null || stack.isEmpty() ? model : BuiltInRegistries.ITEM.getKey(stack.getItem());
        output.displayContext = context;
    }
}
