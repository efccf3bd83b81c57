// Stand-in for the game's ItemStackTemplate: an item and count a recipe display shows, from which a stack is made.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public record ItemStackTemplate(Holder<Item> item, int count) {
    public ItemStack create() { return new ItemStack(item.value(), count); }
}
