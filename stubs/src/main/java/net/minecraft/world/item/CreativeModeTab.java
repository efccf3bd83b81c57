// Stand-in for the game's CreativeModeTab: a titled tab whose items come from its display items generator (then Fabric's modify event).
package net.minecraft.world.item;

import java.util.Collection;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Type type;
    private final DisplayItemsGenerator displayItemsGenerator;
    /**
     * This stays empty because this stub never runs the display items generator, while the game
     * fills it when the tab's contents are built.
     */
    private Collection<ItemStack> searchTabDisplayItems = List.of();

    public CreativeModeTab(Component displayName, Type type, DisplayItemsGenerator displayItemsGenerator) {
        this.type = type;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public Type getType() { return type; }

    public Collection<ItemStack> getSearchTabDisplayItems() { return searchTabDisplayItems; }

    public enum Type { CATEGORY }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions, HolderLookup.Provider holders) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
}
