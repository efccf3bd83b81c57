// Stand-in for the game's RenderLayerParent: a renderer that lends its model to its layers.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}
