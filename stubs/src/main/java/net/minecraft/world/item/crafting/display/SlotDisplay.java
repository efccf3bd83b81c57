// Stand-in for the game's SlotDisplay: what a recipe book slot shows (an item, or a stack with count).
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

public sealed interface SlotDisplay {
    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
    }
}
