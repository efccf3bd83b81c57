// Stand-in for the game's Ingredient: the set of items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Ingredient(List<Item> values) {
    public static Ingredient of(Item... items) { return new Ingredient(List.of(items)); }

    public boolean isEmpty() { return values.isEmpty(); }

    public boolean test(ItemStack stack) { return values.contains(stack.getItem()); }

    public Stream<Holder<Item>> items() { return values.stream().map(Item::builtInRegistryHolder); }
}
