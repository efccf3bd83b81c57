// Stand-in for the game's RegistryAccess: the built-in registries plus the server's dynamic ones (damage types, enchantments, ...).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.ALL);

    /** Adds a dynamic registry (the server creates these and fills them). */
    public <T> Registry<T> add(Registry<T> registry) {
        registries.add(registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return registries.stream().filter(registry -> registry.key().equals(key)).map(registry -> (Registry<T>) registry).findFirst();
    }

    @Override
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry " + key.identifier()));
    }

    public <T> Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return registries.stream().filter(registry -> registry.key().identifier().equals(key.registry())).findFirst()
                .flatMap(registry -> registry.get(key.identifier())).map(holder -> {
                    @SuppressWarnings("unchecked") Holder.Reference<T> typed = (Holder.Reference<T>) holder;
                    return typed;
                }).orElseThrow(() -> new IllegalStateException("Missing registry entry " + key));
    }
}
