/*
 * Registers three tooth items and puts them in the Ingredients creative tab. The items differ only
 * by the TOOTH_VARIANT data component they carry: normal, golden or capped. They are registered
 * through the static fields as soon as the class loads. initialize() only adds the creative tab
 * listener, but calling it also forces that class loading.
 */
package sollania.eae;

import sollania.eae.component.EaeDataComponents;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Item TOOTH = register(
            "tooth",
            Item::new,
            new Item.Properties()
                    .component(EaeDataComponents.TOOTH_VARIANT, EaeDataComponents.ToothVariant.NORMAL)
    );

    public static final Item GOLDEN_TOOTH = register(
            "golden_tooth",
            Item::new,
            new Item.Properties()
                    .component(EaeDataComponents.TOOTH_VARIANT, EaeDataComponents.ToothVariant.GOLDEN)
    );

    public static final Item CAPPED_TOOTH = register(
            "capped_tooth",
            Item::new,
            new Item.Properties()
                    .component(EaeDataComponents.TOOTH_VARIANT, EaeDataComponents.ToothVariant.CAPPED)
    );

    private ModItems() {
    }

    /**
     * Builds the registry key from the mod id and the name, and sets it on the properties before
     * the factory runs. This way the item is constructed with the same id it is then registered
     * under.
     */
    private static <T extends Item> T register(String name, Function<Item.Properties, T> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM,
                Identifier.fromNamespaceAndPath(EatAbsolutelyEverything.MOD_ID, name)
        );
        T item = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    public static void initialize() {
        // Adds the three teeth to the Ingredients tab in this order: tooth, golden tooth, capped
        // tooth.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.INGREDIENTS).register(output -> {
            output.accept(TOOTH);
            output.accept(GOLDEN_TOOTH);
            output.accept(CAPPED_TOOTH);
        });
    }
}
