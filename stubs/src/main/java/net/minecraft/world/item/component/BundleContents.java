// Stand-in for the game's BundleContents component: the stacks stored in a bundle, saved as a list.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

/**
 * No weight is kept or checked here, unlike the game's codec, which rejects over-full bundles.
 */
public record BundleContents(List<ItemStack> items) {
    public static final Codec<BundleContents> CODEC = ItemStack.CODEC.listOf().xmap(BundleContents::new, BundleContents::items);

    public BundleContents {
        items = items.stream().map(ItemStack::copy).toList();
    }

    @Override
    public boolean equals(Object other) { return other instanceof BundleContents that && ItemStack.listMatches(items, that.items); }

    @Override
    public int hashCode() { return ItemStack.hashStackList(items); }

    public Stream<ItemStack> itemCopyStream() { return items.stream().map(ItemStack::copy); }
}
