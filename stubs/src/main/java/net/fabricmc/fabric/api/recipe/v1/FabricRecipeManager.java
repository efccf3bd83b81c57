// Stand-in for Fabric API's recipe manager view (the game's RecipeManager implements it): recipes by type.
package net.fabricmc.fabric.api.recipe.v1;

import java.util.Collection;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

public interface FabricRecipeManager {
    <T extends Recipe<?>> Collection<RecipeHolder<T>> getAllOfType(RecipeType<T> type);
}
