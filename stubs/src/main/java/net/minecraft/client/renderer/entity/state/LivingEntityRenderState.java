// Stand-in for the game's LivingEntityRenderState: body yaw, pitch, pose and upside-down flag.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import org.jspecify.annotations.Nullable;

public class LivingEntityRenderState extends EntityRenderState {
    public float yRot, xRot;
    public Pose pose = Pose.STANDING;
    public boolean isUpsideDown;
    public @Nullable Direction bedOrientation;
}
