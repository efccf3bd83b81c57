// Stand-in for the game's ItemPredicate: matches a stack by item ids and/or "#tag" entries (JSON "items": id | [ids]).
package net.minecraft.advancements.criterion;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

public record ItemPredicate(List<String> items) {
    private static final Codec<List<String>> ITEMS = Codec.of(list -> {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }, json -> json.isJsonArray() ? Codec.STRING.listOf().fromJson(json) : List.of(Codec.STRING.fromJson(json)));
    /**
     * Only "items" is read; count and component conditions are ignored, and an unknown item id
     * never matches rather than failing to decode.
     */
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ITEMS.optionalFieldOf("items", List.of()).forGetter(ItemPredicate::items)
    ).apply(instance, ItemPredicate::new));

    public boolean test(ItemStack stack) {
        if (items.isEmpty()) return true;
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        for (String entry : items) {
            if (entry.startsWith("#") ? stack.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1))))
                    : Identifier.parse(entry).equals(id)) return true;
        }
        return false;
    }
}
