// Stand-in for the game's ItemEnchantments component: enchantments and their levels, saved as {"minecraft:sharpness": 3}.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    /**
     * Any int level decodes here, while the game's codec rejects levels above 255.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Enchantments.REGISTRY.holderByNameCodec(), Codec.INT).xmap(
            map -> new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(map)), ItemEnchantments::asMap);
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) { this.enchantments = enchantments; }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return enchantments.object2IntEntrySet(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    private Map<Holder<Enchantment>, Integer> asMap() { return enchantments; }

    @Override
    public boolean equals(Object other) { return other instanceof ItemEnchantments that && enchantments.equals(that.enchantments); }

    @Override
    public int hashCode() { return enchantments.hashCode(); }
}
