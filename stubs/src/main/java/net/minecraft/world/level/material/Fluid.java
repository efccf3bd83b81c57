// Stand-in for the game's Fluid: a kind of fluid (water, lava, their flowing forms, or none).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final boolean source;

    public Fluid(boolean source) { this.source = source; }

    public FluidState defaultFluidState() { return new FluidState(this, this == Fluids.EMPTY ? 0 : source ? 8 : 7); }
    public boolean isSource() { return source; }
    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(this).is(tag); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
}
