// Stand-in for the game's Recipe: what a recipe needs (placement) and what it shows it makes (displays); I is the input it is crafted from.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<I> {
    PlacementInfo placementInfo();

    List<RecipeDisplay> display();
}
