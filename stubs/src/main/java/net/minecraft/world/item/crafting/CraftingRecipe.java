// Stand-in for the game's CraftingRecipe: a shapeless crafting-table recipe, ingredients to one result stack.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * A concrete shapeless record here; in the game CraftingRecipe is an interface.
 */
public record CraftingRecipe(List<Ingredient> ingredients, ItemStack result) implements Recipe<List<ItemStack>> {
    @Override
    public PlacementInfo placementInfo() { return new PlacementInfo(ingredients); }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(new ItemStackTemplate(result.getItem().builtInRegistryHolder(), result.getCount()))));
    }
}
