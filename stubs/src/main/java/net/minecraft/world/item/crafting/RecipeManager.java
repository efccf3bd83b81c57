// Stand-in for the game's RecipeManager: the server's recipes by type, here a few built-in vanilla crafting recipes.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.recipe.v1.FabricRecipeManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import static net.minecraft.world.item.Items.*;

public class RecipeManager implements FabricRecipeManager {
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();

    /**
     * Only these recipes exist, all shapeless; the game loads more from data and shapes bread,
     * cookie, golden apple, torch, sword and stick.
     */
    public RecipeManager() {
        crafting("red_dye_from_poppy", new ItemStack(RED_DYE), POPPY);
        crafting("yellow_dye_from_dandelion", new ItemStack(YELLOW_DYE), DANDELION);
        crafting("blue_dye_from_cornflower", new ItemStack(BLUE_DYE), CORNFLOWER);
        crafting("black_dye_from_wither_rose", new ItemStack(BLACK_DYE), WITHER_ROSE);
        crafting("light_gray_dye_from_oxeye_daisy", new ItemStack(LIGHT_GRAY_DYE), OXEYE_DAISY);
        crafting("bone_meal", new ItemStack(BONE_MEAL, 3), BONE);
        crafting("bread", new ItemStack(BREAD), WHEAT, WHEAT, WHEAT);
        // The game's cookie also needs cocoa beans.
        crafting("cookie", new ItemStack(COOKIE, 8), WHEAT, WHEAT);
        crafting("golden_apple", new ItemStack(GOLDEN_APPLE), APPLE, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT, GOLD_INGOT);
        // The game's recipe also needs a bowl.
        crafting("mushroom_stew", new ItemStack(MUSHROOM_STEW), BROWN_MUSHROOM, RED_MUSHROOM);
        crafting("torch", new ItemStack(TORCH, 4), COAL, STICK);
        crafting("book", new ItemStack(BOOK), PAPER, PAPER, PAPER, LEATHER);
        crafting("iron_sword", new ItemStack(IRON_SWORD), IRON_INGOT, IRON_INGOT, STICK);
        crafting("stick", new ItemStack(STICK, 4), OAK_PLANKS, OAK_PLANKS);
        crafting("oak_planks", new ItemStack(OAK_PLANKS, 4), OAK_LOG);
    }

    /** Adds a shapeless crafting recipe "minecraft:<name>". */
    public void crafting(String name, ItemStack result, Item... ingredients) {
        byType.computeIfAbsent(RecipeType.CRAFTING, key -> new ArrayList<>()).add(new RecipeHolder<>(Identifier.withDefaultNamespace(name),
                new CraftingRecipe(Arrays.stream(ingredients).map(Ingredient::of).toList(), result)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> Collection<RecipeHolder<T>> getAllOfType(RecipeType<T> type) {
        return List.copyOf((List<RecipeHolder<T>>) (List<?>) byType.getOrDefault(type, List.of()));
    }
}
