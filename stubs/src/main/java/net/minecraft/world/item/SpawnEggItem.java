// Stand-in for the game's SpawnEggItem: an item naming the entity type it spawns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new HashMap<>();
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_TYPE.put(type, this);
    }

    public static EntityType<?> getType(ItemStack stack) { return stack.getItem() instanceof SpawnEggItem egg ? egg.type : null; }

    public static Optional<Holder<Item>> byId(EntityType<?> type) { return Optional.ofNullable(BY_TYPE.get(type)).map(Item::builtInRegistryHolder); }
}
