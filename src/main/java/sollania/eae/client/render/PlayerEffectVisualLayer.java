/*
 * Adds player-model extras: a movement-effect overlay and items placed on the head and body. The
 * overlay is chosen from render-state flags, or for the first-person arm from the player's live
 * effects. Model cube faces are captured as quads already transformed by the current pose, and
 * each vertex is pushed outward from its cube's centre. Two passes are submitted with dye tinting
 * suppressed: a textured skin at order 1 and a colour-only shell with reversed winding at order
 * -9. Each head and body item is then submitted relative to the head or body transform, and empty
 * items are skipped.
 */
package sollania.eae.client.render;

import sollania.eae.consume.StatusEffects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Avatar;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class PlayerEffectVisualLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private static final Identifier BOUNCY = id("textures/player_overlay/bouncy.png");
    private static final Identifier STICKY = id("textures/player_overlay/sticky.png");
    private static final Identifier SLIPPERY = id("textures/player_overlay/slippery.png");
    private static final Identifier OUTLINE = id("textures/player_overlay/outline.png");
    /**
     * Binds the shared outline texture to a translucent culling pipeline with lightmap and
     * overlay, sorted on upload and excluded from the entity outline.
     */
    private static final RenderType BACKFACE_OVERLAY_RENDER_TYPE = RenderType.create(
            "eae_movement_backface_overlay",
            RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT_CULL)
                    .withTexture("Sampler0", OUTLINE)
                    .useLightmap()
                    .useOverlay()
                    .sortOnUpload()
                    .setOutline(RenderSetup.OutlineProperty.NONE)
                    .createRenderSetup()
    );
    /**
     * Full ARGB values sent as the vertex colour of the backface shell for the matching overlay.
     */
    private static final int BOUNCY_OUTLINE_COLOUR = 0x9671FF4D;
    private static final int STICKY_OUTLINE_COLOUR = 0x96FFB13D;
    private static final int SLIPPERY_OUTLINE_COLOUR = 0x96ADE5FF;
    /**
     * One model pixel in block units, 1/16. The head texture shell sits half a pixel out and the
     * body shells a quarter pixel out.
     */
    private static final float MODEL_PIXEL = 0.0625f;
    private static final float HEAD_TEXTURE_INFLATION = MODEL_PIXEL * 0.5f;
    private static final float BODY_TEXTURE_INFLATION = MODEL_PIXEL * 0.25f;
    private static final float OUTLINE_SCALE = 1.15f;
    private static final float HEAD_OUTLINE_SCALE = 1.175f;
    private static final float OUTLINE_INFLATION = 0.037499994f;
    private static final float HEAD_OUTLINE_INFLATION = 0.043749988f;
    /**
     * The backface shell is given zero normals rather than the transformed face normals.
     */
    private static final float FLAT_NORMAL_X = 0.0f;
    private static final float FLAT_NORMAL_Y = 0.0f;
    private static final float FLAT_NORMAL_Z = 0.0f;

    public PlayerEffectVisualLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int lightCoords,
            AvatarRenderState state,
            float yRot,
            float xRot
    ) {
        // The state must also implement PlayerVisualEffectRenderState, otherwise this cast throws.
        PlayerVisualEffectRenderState visual = (PlayerVisualEffectRenderState) state;
        MovementOverlay movementOverlay = movementOverlay(visual);
        if (movementOverlay != null) {
            submitMovementOverlay(movementOverlay, poseStack, submitNodeCollector, lightCoords, state);
        }
        // The offsets and scale apply after the head transform, so each item follows head
        // rotation.
        submitHeadItem(visual.eae$getForeheadItem(), 0.0f, 0.1f, -0.46f, 0.28f, poseStack, submitNodeCollector, lightCoords, state);
        submitHeadItem(visual.eae$getLeftCheekItem(), -0.2f, -0.3f, -0.42f, 0.35f, poseStack, submitNodeCollector, lightCoords, state);
        submitHeadItem(visual.eae$getRightCheekItem(), 0.2f, -0.3f, -0.42f, 0.35f, poseStack, submitNodeCollector, lightCoords, state);
        submitHeadItem(visual.eae$getHeadCropItem(), 0.0f, 0.75f, 0.0f, 0.8f, poseStack, submitNodeCollector, lightCoords, state);
        submitHeadItem(visual.eae$getHeadLeafBlockItem(), 0.0f, -0.1f, 0.0f, 2.5f, poseStack, submitNodeCollector, lightCoords, state);
        submitBodyLeafBlock(visual.eae$getBodyLeafBlockItem(), poseStack, submitNodeCollector, lightCoords, state);
    }

    private void submitMovementOverlay(
            MovementOverlay movementOverlay,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            AvatarRenderState state
    ) {
        PlayerModel model = getParentModel();
        // Poses the parent model from this state before capturing, so the quads match the current
        // animation frame.
        model.setupAnim(state);
        // Both lists are captured now, against the current pose stack. The geometry lambdas later
        // replay these fixed positions, whatever the model does afterwards.
        List<OverlayQuad> textureQuads = collectTextureOverlayQuads(model, poseStack);
        List<OverlayQuad> outlineQuads = collectOutlineQuads(model, poseStack);
        submitOverlayPasses(movementOverlay, textureQuads, outlineQuads, poseStack, collector, light);
    }

    public static void submitFirstPersonArm(
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            ModelPart arm,
            Avatar player
    ) {
        if (arm == null || player == null) {
            return;
        }

        MovementOverlay movementOverlay = movementOverlay(player);
        if (movementOverlay == null) {
            return;
        }

        // Uses the arm's own transform on the given pose stack with no root transform. The texture
        // shell uses the body inflation and the outline uses OUTLINE_INFLATION, so no
        // head-specific value is needed here.
        List<OverlayQuad> textureQuads = collectSingleBoneQuads(arm, poseStack, BODY_TEXTURE_INFLATION);
        List<OverlayQuad> outlineQuads = collectSingleBoneQuads(arm, poseStack, OUTLINE_INFLATION);
        submitOverlayPasses(movementOverlay, textureQuads, outlineQuads, poseStack, collector, light);
    }

    private static void submitOverlayPasses(
            MovementOverlay movementOverlay,
            List<OverlayQuad> textureQuads,
            List<OverlayQuad> outlineQuads,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light
    ) {
        // While the depth is raised, currentTint reports -1, so tint lookups made during these
        // submissions see no dye tint. The finally block restores the depth even if a submission
        // throws.
        DyeTintRenderContext.pushSuppressed();
        try {
            submitTextureOverlay(movementOverlay.texture(), textureQuads, poseStack, collector, light);
            submitBackfaceOverlay(outlineQuads, poseStack, collector, light, movementOverlay.outlineColour());
        } finally {
            DyeTintRenderContext.popSuppressed();
        }
    }

    private static void submitTextureOverlay(
            Identifier texture,
            List<OverlayQuad> quads,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light
    ) {
        collector.order(1).submitCustomGeometry(
                poseStack,
                RenderTypes.entityTranslucent(texture, false),
                (pose, consumer) -> emitTextureQuads(consumer, quads, light, OverlayTexture.NO_OVERLAY)
        );
    }

    private static void submitBackfaceOverlay(
            List<OverlayQuad> quads,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            int colour
    ) {
        // Placed at a lower order than the texture pass at order 1.
        collector.order(-9).submitCustomGeometry(
                poseStack,
                BACKFACE_OVERLAY_RENDER_TYPE,
                (pose, consumer) -> emitBackfaceQuads(consumer, quads, light, OverlayTexture.NO_OVERLAY, colour)
        );
    }

    /**
     * Applies the root transform once and then collects each bone in turn, with the head given a
     * larger inflation. The push/pop leaves the caller's pose stack unchanged.
     */
    private static List<OverlayQuad> collectTextureOverlayQuads(PlayerModel model, PoseStack poseStack) {
        List<OverlayQuad> quads = new ArrayList<>();
        poseStack.pushPose();
        model.root().translateAndRotate(poseStack);
        collectBone(model.head, poseStack, quads, 1.0f, HEAD_TEXTURE_INFLATION);
        collectBone(model.body, poseStack, quads, 1.0f, BODY_TEXTURE_INFLATION);
        collectBone(model.rightArm, poseStack, quads, 1.0f, BODY_TEXTURE_INFLATION);
        collectBone(model.leftArm, poseStack, quads, 1.0f, BODY_TEXTURE_INFLATION);
        collectBone(model.rightLeg, poseStack, quads, 1.0f, BODY_TEXTURE_INFLATION);
        collectBone(model.leftLeg, poseStack, quads, 1.0f, BODY_TEXTURE_INFLATION);
        poseStack.popPose();
        // An unmodifiable snapshot, since the list is captured by a lambda that runs later.
        return List.copyOf(quads);
    }

    private static List<OverlayQuad> collectOutlineQuads(PlayerModel model, PoseStack poseStack) {
        List<OverlayQuad> quads = new ArrayList<>();
        poseStack.pushPose();
        model.root().translateAndRotate(poseStack);
        collectBone(model.head, poseStack, quads, 1.0f, HEAD_OUTLINE_INFLATION);
        collectBone(model.body, poseStack, quads, 1.0f, OUTLINE_INFLATION);
        collectBone(model.rightArm, poseStack, quads, 1.0f, OUTLINE_INFLATION);
        collectBone(model.leftArm, poseStack, quads, 1.0f, OUTLINE_INFLATION);
        collectBone(model.rightLeg, poseStack, quads, 1.0f, OUTLINE_INFLATION);
        collectBone(model.leftLeg, poseStack, quads, 1.0f, OUTLINE_INFLATION);
        poseStack.popPose();
        return List.copyOf(quads);
    }

    /**
     * Unlike the full-model collectors, this one neither pushes the pose nor applies a root
     * transform, so the caller's stack must already be positioned for the part.
     */
    private static List<OverlayQuad> collectSingleBoneQuads(ModelPart part, PoseStack poseStack, float inflation) {
        List<OverlayQuad> quads = new ArrayList<>();
        collectBone(part, poseStack, quads, 1.0f, inflation);
        return List.copyOf(quads);
    }

    private static void collectBone(
            ModelPart part,
            PoseStack poseStack,
            List<OverlayQuad> quads,
            float scale,
            float inflation
    ) {
        // Hidden or skip-draw parts add no quads.
        if (!part.visible || part.skipDraw) {
            return;
        }

        // The scratch vectors are overwritten for each vertex. Their values are copied into new
        // records straight away, so reusing them is fine.
        Vector3f scratchPosition = new Vector3f();
        Vector3f scratchNormal = new Vector3f();
        part.visit(poseStack, (pose, path, cubeIndex, cube) -> {
            // Only cubes reached with an empty path are captured.
            if (!path.isEmpty()) {
                return;
            }

            Matrix4f matrix = pose.pose();
            // Cube bounds are in model pixels, and dividing by 16 puts the centre in the same
            // units as the vertex positions. For example, minX -4 and maxX 4 give a centre of 0.
            float centreX = (cube.minX + cube.maxX) / (2.0f * 16.0f);
            float centreY = (cube.minY + cube.maxY) / (2.0f * 16.0f);
            float centreZ = (cube.minZ + cube.maxZ) / (2.0f * 16.0f);
            for (ModelPart.Polygon polygon : cube.polygons) {
                ModelPart.Vertex[] vertices = polygon.vertices();
                // OverlayQuad holds exactly four vertices, so any polygon that is not a quad is
                // skipped.
                if (vertices.length != 4) {
                    continue;
                }

                // The normal is transformed once per polygon and copied into the quad below,
                // before the next polygon reuses the scratch vector.
                pose.transformNormal(polygon.normal(), scratchNormal);
                OverlayVertex[] captured = new OverlayVertex[4];
                for (int index = 0; index < 4; index++) {
                    ModelPart.Vertex vertex = vertices[index];
                    float localX = expandFromCentre(vertex.worldX(), centreX, scale, inflation);
                    float localY = expandFromCentre(vertex.worldY(), centreY, scale, inflation);
                    float localZ = expandFromCentre(vertex.worldZ(), centreZ, scale, inflation);
                    matrix.transformPosition(localX, localY, localZ, scratchPosition);
                    captured[index] = new OverlayVertex(
                            scratchPosition.x(),
                            scratchPosition.y(),
                            scratchPosition.z(),
                            vertex.u(),
                            vertex.v()
                    );
                }
                quads.add(new OverlayQuad(captured, scratchNormal.x(), scratchNormal.y(), scratchNormal.z()));
            }
        });
    }

    /**
     * Moves each axis away from the centre by a fixed amount on top of the scaled distance. With
     * position 0.25, centre 0, scale 1 and inflation 0.03125, the result is 0.28125. A coordinate
     * exactly at the centre gets no push, and every caller here uses scale 1.0.
     */
    private static float expandFromCentre(float position, float centre, float scale, float inflation) {
        float distance = position - centre;
        float direction = distance < 0.0f ? -1.0f : distance > 0.0f ? 1.0f : 0.0f;
        return centre + distance * scale + direction * inflation;
    }

    /**
     * Colour -1 is opaque white, so the texture shows unchanged. Each vertex takes its quad's
     * transformed normal.
     */
    private static void emitTextureQuads(VertexConsumer consumer, List<OverlayQuad> quads, int light, int overlay) {
        for (OverlayQuad quad : quads) {
            for (OverlayVertex vertex : quad.vertices()) {
                consumer.addVertex(
                        vertex.x(),
                        vertex.y(),
                        vertex.z(),
                        -1,
                        vertex.u(),
                        vertex.v(),
                        overlay,
                        light,
                        quad.normalX(),
                        quad.normalY(),
                        quad.normalZ()
                );
            }
        }
    }

    private static void emitBackfaceQuads(
            VertexConsumer consumer,
            List<OverlayQuad> quads,
            int light,
            int overlay,
            int colour
    ) {
        for (OverlayQuad quad : quads) {
            // Reversed winding so the inflated shell shows its inside faces.
            for (int index = 3; index >= 0; index--) {
                OverlayVertex vertex = quad.vertices()[index];
                consumer.addVertex(
                        vertex.x(),
                        vertex.y(),
                        vertex.z(),
                        colour,
                        vertex.u(),
                        vertex.v(),
                        overlay,
                        light,
                        FLAT_NORMAL_X,
                        FLAT_NORMAL_Y,
                        FLAT_NORMAL_Z
                );
            }
        }
    }

    /**
     * Precedence when several flags are set: sticky, then bouncy, then slippery. With none set
     * there is no overlay.
     */
    private static MovementOverlay movementOverlay(PlayerVisualEffectRenderState visual) {
        if (visual.eae$hasStickyOverlay()) {
            return new MovementOverlay(STICKY, STICKY_OUTLINE_COLOUR);
        }
        if (visual.eae$hasBouncyOverlay()) {
            return new MovementOverlay(BOUNCY, BOUNCY_OUTLINE_COLOUR);
        }
        if (visual.eae$hasSlipperyOverlay()) {
            return new MovementOverlay(SLIPPERY, SLIPPERY_OUTLINE_COLOUR);
        }
        return null;
    }

    /**
     * If every present effect has the same amplifier, the one with the longest remaining duration
     * wins. Otherwise the highest amplifier wins. For example, bouncy amplifier 1 for 200 ticks
     * against sticky amplifier 1 for 400 ticks picks sticky, while bouncy amplifier 0 against
     * slippery amplifier 2 picks slippery.
     */
    private static MovementOverlay movementOverlay(Avatar player) {
        MobEffectInstance bouncy = player.getEffect(StatusEffects.BOUNCY);
        MobEffectInstance sticky = player.getEffect(StatusEffects.STICKY);
        MobEffectInstance slippery = player.getEffect(StatusEffects.SLIPPERY);
        if (bouncy == null && sticky == null && slippery == null) {
            return null;
        }

        if (allActiveOverlayOrdersMatch(bouncy, sticky, slippery)) {
            int bouncyDuration = durationOf(bouncy);
            int stickyDuration = durationOf(sticky);
            int slipperyDuration = durationOf(slippery);
            // Ties on duration go to bouncy, then sticky. The >= 0 checks rule out absent effects,
            // which durationOf reports as -1.
            if (bouncyDuration >= stickyDuration && bouncyDuration >= slipperyDuration && bouncyDuration >= 0) {
                return new MovementOverlay(BOUNCY, BOUNCY_OUTLINE_COLOUR);
            }
            if (stickyDuration >= slipperyDuration && stickyDuration >= 0) {
                return new MovementOverlay(STICKY, STICKY_OUTLINE_COLOUR);
            }
            return slipperyDuration >= 0 ? new MovementOverlay(SLIPPERY, SLIPPERY_OUTLINE_COLOUR) : null;
        }

        MovementOverlay selected = null;
        // Starting at -1 lets a sticky or slippery effect at amplifier 0 win when bouncy is
        // absent. The strict > keeps the earlier effect on equal amplifiers.
        int selectedOrder = -1;
        if (bouncy != null) {
            selected = new MovementOverlay(BOUNCY, BOUNCY_OUTLINE_COLOUR);
            selectedOrder = bouncy.getAmplifier();
        }
        if (sticky != null && sticky.getAmplifier() > selectedOrder) {
            selected = new MovementOverlay(STICKY, STICKY_OUTLINE_COLOUR);
            selectedOrder = sticky.getAmplifier();
        }
        if (slippery != null && slippery.getAmplifier() > selectedOrder) {
            selected = new MovementOverlay(SLIPPERY, SLIPPERY_OUTLINE_COLOUR);
        }
        return selected;
    }

    /**
     * Null effects are ignored, and -1 marks that no amplifier has been seen yet. With zero or one
     * present effect the result is true.
     */
    private static boolean allActiveOverlayOrdersMatch(MobEffectInstance... effects) {
        int order = -1;
        for (MobEffectInstance effect : effects) {
            if (effect == null) {
                continue;
            }
            if (order == -1) {
                order = effect.getAmplifier();
            } else if (effect.getAmplifier() != order) {
                return false;
            }
        }
        return true;
    }

    private static int durationOf(MobEffectInstance effect) {
        // An infinite effect counts as Integer.MAX_VALUE, so it outlasts any finite one.
        return effect == null ? -1 : effect.isInfiniteDuration() ? Integer.MAX_VALUE : effect.getDuration();
    }

    private void submitHeadItem(
            ItemStackRenderState item,
            float x,
            float y,
            float z,
            float scale,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            AvatarRenderState state
    ) {
        if (item.isEmpty()) {
            return;
        }

        // The push/pop keeps this item's transforms from affecting later items.
        poseStack.pushPose();
        PlayerModel model = getParentModel();
        model.root().translateAndRotate(poseStack);
        model.translateToHead(poseStack);
        // The chain is model root, then the head part, then the default custom-head transform; the
        // offset and uniform scale are applied last.
        CustomHeadLayer.translateToHead(poseStack, CustomHeadLayer.Transforms.DEFAULT);
        poseStack.translate(x, y, z);
        poseStack.scale(scale, scale, scale);
        item.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
    }

    private void submitBodyLeafBlock(
            ItemStackRenderState item,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            int light,
            AvatarRenderState state
    ) {
        if (item.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        PlayerModel model = getParentModel();
        model.root().translateAndRotate(poseStack);
        model.body.translateAndRotate(poseStack);
        // Works in body space: a shift of 0.375 along Y, a half turn about Y, then a non-uniform
        // scale whose negative Y and Z factors mirror the item along those axes.
        poseStack.translate(0.0f, 0.375f, 0.0f);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
        poseStack.scale(1.2f, -1.8f, -0.8f);
        item.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("eat-absolutely-everything", path);
    }

    /**
     * Four vertices already in posed model space, plus one transformed normal shared by the whole
     * face.
     */
    private record OverlayQuad(
            OverlayVertex[] vertices,
            float normalX,
            float normalY,
            float normalZ
    ) {
    }

    private record OverlayVertex(float x, float y, float z, float u, float v) {
    }

    /**
     * Pairs an overlay texture with the ARGB colour used for its backface shell.
     */
    private record MovementOverlay(Identifier texture, int outlineColour) {
    }
}
