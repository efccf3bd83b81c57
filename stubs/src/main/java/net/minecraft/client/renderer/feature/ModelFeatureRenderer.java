// Stand-in for the game's ModelFeatureRenderer: only its block-crumbling overlay type, passed along with model parts.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public record CrumblingOverlay() {}
}
