// Stand-in for the game's Inventory: 36 item slots with a selected hotbar slot, plus the player's armour and offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    /** Slots 36 to 40 are the feet, legs, chest, head and offhand, as in the game. */
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    private final List<ItemStack> items = new ArrayList<>();
    private final Player player;
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < INVENTORY_SIZE; i++) items.add(ItemStack.EMPTY);
    }

    public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }
    public ItemStack getItem(int slot) { return slot < INVENTORY_SIZE ? items.get(slot) : player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]); }

    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
    }

    public List<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    /**
     * This stub accepts any slot number, while the game's inventory throws for a slot outside the
     * hotbar, 0 to 8.
     */
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /** Merges into matching stacks, then fills empty slots (the selected one first); true when nothing is left. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (ItemStack existing : items) {
            if (stack.isEmpty()) break;
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.isStackable()) {
                int move = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (move > 0) {
                    existing.grow(move);
                    stack.shrink(move);
                }
            }
        }
        // Empty slots are tried from the selected slot onward, wrapping past 35 to 0; the game's
        // inventory fills the lowest free slot instead.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            int slot = (selected + i) % INVENTORY_SIZE;
            if (items.get(slot).isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.copyWithCount(move));
                stack.shrink(move);
            }
        }
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        List<ItemStack> all = new ArrayList<>(items);
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot != EquipmentSlot.MAINHAND) all.add(player.getItemBySlot(slot));
        return all.stream().anyMatch(s -> !s.isEmpty() && ItemStack.isSameItem(s, stack));
    }

    public void dropAll() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items.get(i).isEmpty()) player.drop(removeItemNoUpdate(i), true);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot != EquipmentSlot.MAINHAND && !player.getItemBySlot(slot).isEmpty()) {
                player.drop(player.getItemBySlot(slot), true);
                player.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
