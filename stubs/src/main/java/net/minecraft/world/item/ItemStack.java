// Stand-in for the game's ItemStack: an item, a count and a component map (the item's defaults plus this stack's patch).
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    /** {"id": "minecraft:apple", "count": 3, "components": {...}}; count defaults to 1, air or a count of 0 is EMPTY. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::toJson, json -> {
        if (!json.isJsonObject()) throw new JsonParseException("Item stack must be an object: " + json);
        JsonObject object = json.getAsJsonObject();
        Item item = BuiltInRegistries.ITEM.byNameCodec().fromJson(object.get("id"));
        ItemStack stack = new ItemStack(item, object.has("count") ? object.get("count").getAsInt() : 1);
        if (object.has("components")) stack.applyComponents(DataComponentPatch.CODEC.fromJson(object.get("components")));
        // This stub turns air, or a count of 0 or less, into EMPTY, while the game's codec rejects
        // air and any count outside 1 to 99.
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    });
    /** The stack travels as its CODEC JSON; an empty stack is refused. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        // This stub sends the stack as a JSON string of at most 1 << 20 characters, while the game
        // writes the count, item and component patch in binary.
        buffer.writeUtf(toJson(stack).toString(), 1 << 20);
    }, buffer -> CODEC.fromJson(JsonParser.parseString(buffer.readUtf(1 << 20))));
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    private static JsonObject toJson(ItemStack stack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        json.addProperty("count", stack.count);
        if (!stack.patch.isEmpty()) json.add("components", DataComponentPatch.CODEC.toJson(stack.getComponentsPatch()));
        return json;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    private Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public boolean is(Predicate<Holder<Item>> predicate) { return predicate.test(getItemHolder()); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void grow(int amount) { count += amount; }

    public void shrink(int amount) { grow(-amount); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    // ---- components ----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        return (T) (changed != null ? changed.orElse(null) : item.components().get(type));
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    /** Sets (or with null removes) a component and returns the previous value; a value equal to the item's default clears the override. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (isEmpty()) return null;
        T previous = get(type);
        Object fallback = item.components().get(type);
        if (Objects.equals(value, fallback)) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        set(type, null);
        return previous;
    }

    private void applyComponents(DataComponentPatch changes) { changes.entries().forEach((type, value) -> setUnchecked(type, value.orElse(null))); }

    @SuppressWarnings("unchecked")
    private <T> void setUnchecked(DataComponentType<T> type, Object value) { set(type, (T) value); }

    /** This stack's differences from its item's defaults. */
    public DataComponentPatch getComponentsPatch() { return new DataComponentPatch(patch); }

    public static boolean isSameItem(ItemStack first, ItemStack second) { return first.getItem() == second.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return isSameItem(first, second) && (first.isEmpty() && second.isEmpty() || first.patch.equals(second.patch));
    }

    /** Same items, counts and components, in order: how container components compare their stacks. */
    public static boolean listMatches(List<ItemStack> first, List<ItemStack> second) {
        if (first.size() != second.size()) return false;
        for (int i = 0; i < first.size(); i++) {
            if (first.get(i).getCount() != second.get(i).getCount() || !isSameItemSameComponents(first.get(i), second.get(i))) return false;
        }
        return true;
    }

    public static int hashStackList(List<ItemStack> stacks) {
        // Components are left out of this stub's hash, so stacks that differ only in components
        // hash the same; the game's hash includes them.
        return stacks.stream().mapToInt(stack -> Objects.hash(stack.getItem(), stack.getCount())).reduce(0, (a, b) -> 31 * a + b);
    }

    // ---- properties read from components ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    /**
     * This stub ignores the unbreakable component, which in the game makes an item not damageable.
     */
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage())); }

    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }

    /** The item's rarity, raised one step (common and uncommon to rare, rare to epic) when enchanted. */
    public Rarity getRarity() {
        Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) return rarity;
        return rarity == Rarity.EPIC || rarity == Rarity.RARE ? Rarity.EPIC : Rarity.RARE;
    }

    // ---- use (a LivingEntity holding use calls these) ----

    /** Ticks a use lasts; 0 for items that are not used over time. */
    public int getUseDuration(LivingEntity user) {
        // This stub reads only the consumable component and never asks the Item, so an Item
        // subclass cannot set its own use time or animation, as a bow does in the game.
        Consumable consumable = get(DataComponents.CONSUMABLE);
        return consumable == null ? 0 : consumable.consumeTicks();
    }

    public ItemUseAnimation getUseAnimation() {
        Consumable consumable = get(DataComponents.CONSUMABLE);
        return consumable == null ? ItemUseAnimation.NONE : consumable.animation();
    }

    public void onUseTick(Level level, LivingEntity user, int ticksRemaining) {
        Consumable consumable = get(DataComponents.CONSUMABLE);
        if (consumable != null && consumable.shouldEmitParticlesAndSounds(ticksRemaining)) consumable.emitParticlesAndSounds(user.getRandom(), user, this, 5);
        getItem().onUseTick(level, user, this, ticksRemaining);
    }

    /** Returns the stack to hold afterwards. */
    public ItemStack finishUsingItem(Level level, LivingEntity user) { return getItem().finishUsingItem(this, level, user); }

    public void releaseUsing(Level level, LivingEntity user, int remainingTicks) { getItem().releaseUsing(this, level, user, remainingTicks); }

    // ---- tooltip ----

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // This stub lists only the name, enchantments and, for advanced tooltips, durability and
        // id, while the game adds lore, attribute and other component lines and translates the
        // durability line.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet().forEach(entry ->
                lines.add(entry.getKey().value().description().copy().append(" " + entry.getIntValue()).withStyle(ChatFormatting.GRAY)));
        if (flag.isAdvanced()) {
            if (isDamaged()) lines.add(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
            lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))).withStyle(ChatFormatting.DARK_GRAY));
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, flag, lines);
        return lines;
    }

    @Override
    public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
