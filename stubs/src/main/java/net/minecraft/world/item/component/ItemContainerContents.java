// Stand-in for the game's ItemContainerContents component: the stacks stored in a container item (shulker box), saved as a list.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public static final Codec<ItemContainerContents> CODEC = ItemStack.CODEC.listOf().xmap(ItemContainerContents::new, ItemContainerContents::items);

    public ItemContainerContents {
        items = items.stream().map(ItemStack::copy).toList();
    }

    @Override
    public boolean equals(Object other) { return other instanceof ItemContainerContents that && ItemStack.listMatches(items, that.items); }

    @Override
    public int hashCode() { return ItemStack.hashStackList(items); }

    public Stream<ItemStack> nonEmptyItemCopyStream() { return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy); }
}
