// Stand-in for the game's FluidState: a fluid with its amount (8 is a full source).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public record FluidState(Fluid getType, int getAmount) {
    public boolean isEmpty() { return getType == Fluids.EMPTY; }
    public boolean isSource() { return getType.isSource(); }
    public boolean is(TagKey<Fluid> tag) { return getType.is(tag); }
}
