/*
 * Passes every tooltip component list given to setTooltipForNextFrameInternal through
 * TooltipItemModelRenderer.wrap before vanilla uses it.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.TooltipItemModelRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(GuiGraphicsExtractor.class)
abstract class GuiGraphicsTooltipItemMixin {
    @ModifyVariable(
        method = "setTooltipForNextFrameInternal",
        at = @At("HEAD"),
        argsOnly = true
    )
    private List<ClientTooltipComponent> eae$renderQueuedItemModels(
        List<ClientTooltipComponent> components
    ) {
        // Whatever wrap returns replaces the argument for the rest of the vanilla method.
        return TooltipItemModelRenderer.wrap(components);
    }
}
