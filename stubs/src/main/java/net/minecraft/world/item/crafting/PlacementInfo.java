// Stand-in for the game's PlacementInfo: a recipe's ingredients as a crafting grid would take them.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
    /** A recipe with no ingredients, or one that accepts nothing in some slot, cannot be placed. */
    public boolean isImpossibleToPlace() { return ingredients.isEmpty() || ingredients.stream().anyMatch(Ingredient::isEmpty); }
}
