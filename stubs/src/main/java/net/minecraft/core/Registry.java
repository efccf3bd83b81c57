// Stand-in for the game's Registry: an ordered id -> holder table with numeric ids, reverse lookup and tags.
package net.minecraft.core;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byNumber = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        registry.add(id, value);
        return value;
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceKey<T> key, V value) {
        return register(registry, key.identifier(), value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(id, value);
    }

    /**
     * Registration never closes in this stub, while the game's registries freeze once loading ends
     * and then refuse new entries.
     */
    public Holder.Reference<T> add(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byNumber.add(holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return get(entryKey.identifier()).orElseThrow(() -> new IllegalStateException("Missing " + entryKey));
    }

    /**
     * An unknown id gives null here even for registries that have a default in the game, such as
     * items, where the game returns air.
     */
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public int getId(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byNumber.indexOf(holder);
    }

    public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id).value() : null; }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Stream<T> stream() { return byNumber.stream().map(Holder.Reference::value); }

    /** JSON "namespace:path" <-> the registered value. */
    public Codec<T> byNameCodec() {
        return Identifier.CODEC.xmap(id -> {
            T value = getValue(id);
            if (value == null) throw new JsonParseException("Unknown " + key.identifier().getPath() + " " + id);
            return value;
        }, this::getKey);
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.xmap(id -> get(id).<Holder<T>>map(holder -> holder)
                .orElseThrow(() -> new JsonParseException("Unknown " + key.identifier().getPath() + " " + id)),
                holder -> holder.unwrapKey().orElseThrow(() -> new IllegalStateException("Unregistered holder " + holder.value())).identifier());
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? Holder.direct(value) : holder;
    }

    /** Replaces the members of one tag (the text game fills tags from data; the vanilla tables in code). */
    public void bindTag(TagKey<T> tag, Collection<Holder.Reference<T>> members) {
        byNumber.forEach(holder -> holder.tags.remove(tag));
        members.forEach(holder -> holder.tags.add(tag));
    }

    public Stream<Holder.Reference<T>> getTagOrEmpty(TagKey<T> tag) {
        return byNumber.stream().filter(holder -> holder.is(tag));
    }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }
}
