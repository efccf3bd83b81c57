// Stand-in for the game's RecipeDisplay: what a recipe book shows a recipe making.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.flag.FeatureFlagSet;

public record RecipeDisplay(SlotDisplay result) {
    /** No experimental features exist here, so every display is enabled. */
    public boolean isEnabled(FeatureFlagSet features) { return true; }
}
