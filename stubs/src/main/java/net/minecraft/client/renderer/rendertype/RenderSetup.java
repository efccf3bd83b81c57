// Stand-in for the game's RenderSetup: a pipeline plus its texture, built fluently.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public record RenderSetup(RenderPipeline pipeline, @Nullable Identifier texture) {
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public enum OutlineProperty { NONE }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private Identifier texture;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            this.texture = texture;
            return this;
        }

        /**
         * These four builder steps record nothing in this stub, while the game's builder keeps
         * each setting.
         */
        public Builder useLightmap() { return this; }

        public Builder useOverlay() { return this; }

        public Builder sortOnUpload() { return this; }

        public Builder setOutline(OutlineProperty outline) { return this; }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, texture);
        }
    }
}
