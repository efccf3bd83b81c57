// Stand-in for the game's SubmitNodeCollection: the submissions of one order, each recorded as a text line instead of drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class SubmitNodeCollection implements OrderedSubmitNodeCollector {
    private final List<String> submissions;
    private final int order;

    SubmitNodeCollection(List<String> submissions, int order) {
        this.submissions = submissions;
        this.order = order;
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay,
            @Nullable TextureAtlasSprite sprite, int tint, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        // Overlay, sprite and crumbling are accepted but left out of the line.
        add("model_part " + part.name + " " + type + " light=" + hex(light) + " tint=" + hex(tint) + at(poseStack));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, SubmitNodeCollector.CustomGeometryRenderer renderer) {
        Recorder recorder = new Recorder();
        // The renderer runs at once into a counter; the game keeps it and runs it later, when the
        // batch is drawn.
        renderer.render(poseStack.last(), recorder);
        add("custom_geometry " + type + " vertices=" + recorder.vertices + " colours=" + recorder.colours + " light=" + recorder.lights);
    }

    @Override
    public void submitNameTag(PoseStack poseStack, @Nullable Vec3 attachment, int offset, Component text, boolean seeThrough, int light, CameraRenderState camera) {
        Vector3f at = poseStack.last().pose().getTranslation(new Vector3f());
        // Only the height is kept, the pose translation's y plus the attachment's y, so a null
        // attachment adds nothing; offset and camera are ignored.
        double y = at.y + (attachment == null ? 0 : attachment.y);
        add(String.format(Locale.ROOT, "name_tag \"%s\" y=%.3f see_through=%s light=%s", text.getString(), y, seeThrough, hex(light)));
    }

    @Override
    public void submitItem(PoseStack poseStack, Identifier model, ItemDisplayContext context, int light, int overlay, int outline) {
        // Overlay and outline are accepted but not recorded.
        add("item " + model + " " + context + " light=" + hex(light) + at(poseStack));
    }

    private void add(String line) {
        submissions.add(order == 0 ? line : line + " order=" + order);
    }

    private static String hex(int value) {
        return String.format(Locale.ROOT, "#%08X", value);
    }

    private static String at(PoseStack poseStack) {
        Vector3f at = poseStack.last().pose().getTranslation(new Vector3f());
        return String.format(Locale.ROOT, " at=(%.2f, %.2f, %.2f)", at.x, at.y, at.z);
    }

    /** Counts vertices and collects the distinct colours and lights they were given. */
    private static final class Recorder implements VertexConsumer {
        int vertices;
        final Set<String> colours = new TreeSet<>(), lights = new TreeSet<>();

        public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
        public VertexConsumer setColor(int red, int green, int blue, int alpha) { return setColor(alpha << 24 | red << 16 | green << 8 | blue); }
        public VertexConsumer setColor(int argb) { colours.add(hex(argb)); return this; }
        public VertexConsumer setUv(float u, float v) { return this; }
        public VertexConsumer setUv1(int u, int v) { return this; }
        public VertexConsumer setUv2(int u, int v) { lights.add(hex(v << 16 | u)); return this; }
        public VertexConsumer setNormal(float x, float y, float z) { return this; }
        public VertexConsumer setLineWidth(float width) { return this; }
    }
}
