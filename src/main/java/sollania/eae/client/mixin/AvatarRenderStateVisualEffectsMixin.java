/*
 * Adds per-player visual-effect storage to the avatar render state by making it implement
 * PlayerVisualEffectRenderState. It holds three movement-overlay flags, a packed dye tint and six
 * item render states for decorations. During extraction, the renderer mixin writes the flags and
 * tint through eae$setOverlays and fills the item states in place. The effect layer and the submit
 * path read them back later. The item getters return the owned objects themselves, so callers
 * update them rather than replace them.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.render.PlayerVisualEffectRenderState;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AvatarRenderState.class)
// Per-player visual-effect facts captured during render-state extraction and
// read later by the player effect layer.
abstract class AvatarRenderStateVisualEffectsMixin implements PlayerVisualEffectRenderState {
	/**
	 * The renderer derives these three flags from one selected overlay code, so at most one of
	 * them is true after each extraction.
	 */
	@Unique private boolean eae$bouncyOverlay;
	@Unique private boolean eae$stickyOverlay;
	@Unique private boolean eae$slipperyOverlay;
	/**
	 * -1 is the starting value, all bits set, and it is overwritten on every extraction.
	 */
	@Unique private int eae$dyeTint = -1;

	// Item render states for the forehead, cheek, head and body decorations,
	// allocated once per render state and updated in place each frame.
	@Unique private final ItemStackRenderState eae$foreheadItem = new ItemStackRenderState();
	@Unique private final ItemStackRenderState eae$leftCheekItem = new ItemStackRenderState();
	@Unique private final ItemStackRenderState eae$rightCheekItem = new ItemStackRenderState();
	@Unique private final ItemStackRenderState eae$headCropItem = new ItemStackRenderState();
	@Unique private final ItemStackRenderState eae$headLeafBlockItem = new ItemStackRenderState();
	@Unique private final ItemStackRenderState eae$bodyLeafBlockItem = new ItemStackRenderState();

	@Override
	public boolean eae$hasBouncyOverlay() {
		return eae$bouncyOverlay;
	}

	@Override
	public boolean eae$hasStickyOverlay() {
		return eae$stickyOverlay;
	}

	@Override
	public boolean eae$hasSlipperyOverlay() {
		return eae$slipperyOverlay;
	}

	@Override
	public int eae$getDyeTint() {
		return eae$dyeTint;
	}

	@Override
	public ItemStackRenderState eae$getForeheadItem() {
		return eae$foreheadItem;
	}

	@Override
	public ItemStackRenderState eae$getLeftCheekItem() {
		return eae$leftCheekItem;
	}

	@Override
	public ItemStackRenderState eae$getRightCheekItem() {
		return eae$rightCheekItem;
	}

	@Override
	public ItemStackRenderState eae$getHeadCropItem() {
		return eae$headCropItem;
	}

	@Override
	public ItemStackRenderState eae$getHeadLeafBlockItem() {
		return eae$headLeafBlockItem;
	}

	@Override
	public ItemStackRenderState eae$getBodyLeafBlockItem() {
		return eae$bodyLeafBlockItem;
	}

	/**
	 * All four values are written together on every extraction, so overlays and tint from an
	 * earlier frame never linger.
	 */
	@Override
	public void eae$setOverlays(boolean bouncy, boolean sticky, boolean slippery, int dyeTint) {
		eae$bouncyOverlay = bouncy;
		eae$stickyOverlay = sticky;
		eae$slipperyOverlay = slippery;
		eae$dyeTint = dyeTint;
	}
}
