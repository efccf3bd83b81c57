package sollania.eae.client.mixin;

import sollania.eae.client.render.AddedNameRenderState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(EntityRenderState.class)
// Carries the added-name lines of an entity on its render state.
abstract class EntityRenderStateAddedNameMixin implements AddedNameRenderState {
	/**
	 * Starts as an immutable empty list, so readers never see null before the first set.
	 */
	@Unique private List<Component> eae$addedNameLines = List.of();

	@Override
	public List<Component> eae$getAddedNameLines() {
		return this.eae$addedNameLines;
	}

	/**
	 * The stored list is unmodifiable. A null list or a null line throws before anything is
	 * stored, so the previous lines remain.
	 */
	@Override
	public void eae$setAddedNameLines(List<Component> addedNameLines) {
		// Store independent copies so the render state holds no mutable
		// references to the source components.
		ArrayList<Component> copied = new ArrayList<>(addedNameLines.size());
		for (Component line : addedNameLines) {
			copied.add(line.copy());
		}
		this.eae$addedNameLines = List.copyOf(copied);
	}
}
