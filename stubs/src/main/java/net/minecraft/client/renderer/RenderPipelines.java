// Stand-in for the game's RenderPipelines: the named pipelines used here (pipelines are only names here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet GUI_TEXTURED_SNIPPET = new RenderPipeline.Snippet();
    public static final RenderPipeline GUI_TEXTURED = register(named("pipeline/gui_textured"));
    public static final RenderPipeline ENTITY_TRANSLUCENT = register(named("pipeline/entity_translucent"));
    public static final RenderPipeline ENTITY_TRANSLUCENT_CULL = register(named("pipeline/entity_translucent_cull"));

    private RenderPipelines() {}

    private static RenderPipeline named(String path) {
        return RenderPipeline.builder().withLocation(Identifier.withDefaultNamespace(path)).build();
    }

    /** Nothing is compiled here: a registered pipeline is just its name. */
    public static RenderPipeline register(RenderPipeline pipeline) {
        return pipeline;
    }
}
