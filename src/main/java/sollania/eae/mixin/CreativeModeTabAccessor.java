/*
 * Mixin accessor that exposes a creative mode tab's private display items generator to other code.
 */
package sollania.eae.mixin;

import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CreativeModeTab.class)
public interface CreativeModeTabAccessor {
    @Accessor("displayItemsGenerator")
    CreativeModeTab.DisplayItemsGenerator eae$getDisplayItemsGenerator();
}
