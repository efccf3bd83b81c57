// Stand-in for the game's Fluids: the vanilla fluids, registered, with the water and lava tags.
package net.minecraft.world.level.material;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", false);
    public static final Fluid FLOWING_WATER = register("flowing_water", false);
    public static final Fluid WATER = register("water", true);
    public static final Fluid FLOWING_LAVA = register("flowing_lava", false);
    public static final Fluid LAVA = register("lava", true);

    static {
        // The water and lava tags are bound in code here, while in the game they come from
        // data-pack tag files loaded with the world.
        var registry = BuiltInRegistries.FLUID;
        registry.bindTag(FluidTags.WATER, List.of(registry.get(Identifier.withDefaultNamespace("water")).orElseThrow(),
                registry.get(Identifier.withDefaultNamespace("flowing_water")).orElseThrow()));
        registry.bindTag(FluidTags.LAVA, List.of(registry.get(Identifier.withDefaultNamespace("lava")).orElseThrow(),
                registry.get(Identifier.withDefaultNamespace("flowing_lava")).orElseThrow()));
    }

    private Fluids() {}

    private static Fluid register(String name, boolean source) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid(source));
    }
}
