// Stand-in for the game's ItemCooldowns: per-item cooldowns (grouped by item id) counted down each tick.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Identifier, Integer> remaining = new LinkedHashMap<>();

    public boolean isOnCooldown(ItemStack stack) { return remaining.containsKey(group(stack)); }

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks > 0) remaining.put(group(stack), ticks);
        else remaining.remove(group(stack));
    }

    public void tick() { remaining.replaceAll((group, ticks) -> ticks - 1); remaining.values().removeIf(ticks -> ticks <= 0); }

    /** Each active cooldown group with its remaining ticks. */
    public void forEach(BiConsumer<Identifier, Integer> action) { remaining.forEach(action); }

    private static Identifier group(ItemStack stack) { return BuiltInRegistries.ITEM.getKey(stack.getItem()); }
}
