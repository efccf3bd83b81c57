package sollania.eae.client.mixin;

import sollania.eae.client.render.DyeTintRenderContext;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SubmitNodeCollection.class)
// Lets the pushed dye tint reach model parts and custom geometry submitted while it is active, in any order.
abstract class SubmitNodeCollectionDyeTintMixin {
	/**
	 * Ordinal 2 is the tint, after the light and overlay ints.
	 */
	@ModifyVariable(method = "submitModelPart", at = @At("HEAD"), argsOnly = true, ordinal = 2)
	private int eae$tintModelPart(int tint) {
		return DyeTintRenderContext.modelTintOrOriginal(tint);
	}

	@ModifyVariable(method = "submitCustomGeometry", at = @At("HEAD"), argsOnly = true)
	private SubmitNodeCollector.CustomGeometryRenderer eae$tintCustomGeometry(SubmitNodeCollector.CustomGeometryRenderer renderer) {
		return DyeTintRenderContext.wrapCustomGeometry(renderer);
	}
}
