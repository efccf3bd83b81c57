// Stand-in for the game's Enchantment: an enchantment with its display name.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
}
