package sollania.eae.client.mixin;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientTextTooltip.class)
// Exposes the text line held by a client text tooltip.
public interface ClientTextTooltipAccessor {
	/**
	 * The name must match the target class's field; the accessor exposes that field read-only.
	 */
	@Accessor("text")
	FormattedCharSequence eae$getText();
}
