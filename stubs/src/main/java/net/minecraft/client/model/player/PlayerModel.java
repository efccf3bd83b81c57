// Stand-in for the game's PlayerModel: root with head, body, arms and legs, each one cube; posed from a render state.
package net.minecraft.client.model.player;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class PlayerModel {
    private final ModelPart root;
    public final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Builds its own six one-cube parts; the game's player model is given a baked root and also
     * has the overlay parts, such as the hat, jacket and sleeves.
     */
    public PlayerModel() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        head = part(parts, "head", 0, 0, -4, -8, -4, 8, 8, 8);
        body = part(parts, "body", 0, 0, -4, 0, -2, 8, 12, 4);
        rightArm = part(parts, "right_arm", -5, 2, -3, -2, -2, 4, 12, 4);
        leftArm = part(parts, "left_arm", 5, 2, -1, -2, -2, 4, 12, 4);
        rightLeg = part(parts, "right_leg", -1.9F, 12, -2, 0, -2, 4, 12, 4);
        leftLeg = part(parts, "left_leg", 1.9F, 12, -2, 0, -2, 4, 12, 4);
        root = new ModelPart("root", new ModelPart.Cube[0], parts);
    }

    private static ModelPart part(Map<String, ModelPart> parts, String name, float x, float y, float minX, float minY, float minZ, float sx, float sy, float sz) {
        ModelPart part = new ModelPart(name, new ModelPart.Cube[] {new ModelPart.Cube(minX, minY, minZ, sx, sy, sz)}, Map.of());
        part.x = x;
        part.y = y;
        parts.put(name, part);
        return part;
    }

    public ModelPart root() {
        return root;
    }

    /** Poses the head from the state's pitch and the arms at rest. */
    public void setupAnim(LivingEntityRenderState state) {
        // Only the head pitch and resting arms are set here; the game's humanoid model also turns
        // the head by yaw and swings the arms and legs while walking.
        head.xRot = (float) Math.toRadians(state.xRot);
        rightArm.xRot = leftArm.xRot = 0.0F;
    }

    public void translateToHead(PoseStack poseStack) {
        head.translateAndRotate(poseStack);
    }
}
