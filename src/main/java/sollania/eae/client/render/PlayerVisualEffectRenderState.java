/*
 * Extra state attached to a player render state. It holds three movement-overlay flags, a dye tint
 * value and six item render states that PlayerEffectVisualLayer reads when drawing. The setter
 * writes the three flags and the tint in one call.
 */
package sollania.eae.client.render;

import net.minecraft.client.renderer.item.ItemStackRenderState;

public interface PlayerVisualEffectRenderState {
    boolean eae$hasBouncyOverlay();

    boolean eae$hasStickyOverlay();

    boolean eae$hasSlipperyOverlay();

    int eae$getDyeTint();

    ItemStackRenderState eae$getForeheadItem();

    ItemStackRenderState eae$getLeftCheekItem();

    ItemStackRenderState eae$getRightCheekItem();

    ItemStackRenderState eae$getHeadCropItem();

    ItemStackRenderState eae$getHeadLeafBlockItem();

    ItemStackRenderState eae$getBodyLeafBlockItem();

    void eae$setOverlays(boolean bouncy, boolean sticky, boolean slippery, int dyeTint);
}
