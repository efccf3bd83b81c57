// Stand-in for the game's WorldClocks: the world clock registry key and the vanilla clocks.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<Registry<WorldClock>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("world_clock"));
    public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<WorldClock> THE_END = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("the_end"));

    private WorldClocks() {}

    public static void bootstrap(Registry<WorldClock> registry) {
        Registry.register(registry, OVERWORLD, new WorldClock("overworld"));
        Registry.register(registry, THE_END, new WorldClock("the_end"));
    }
}
