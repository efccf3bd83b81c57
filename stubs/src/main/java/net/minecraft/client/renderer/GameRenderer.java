// Stand-in for the game's GameRenderer: the current post effect, and a text frame of the local player and first-person hand.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.EffectsInInventory;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.jspecify.annotations.Nullable;

public class GameRenderer {
    private final Minecraft minecraft;
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private @Nullable Identifier postEffectId;
    private boolean effectActive;
    private @Nullable AvatarRenderer<LocalPlayer> playerRenderer;
    private SubmitNodeStorage collector = new SubmitNodeStorage();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Only some mobs' views have a post effect; none of them can be the camera here, so this clears it. */
    public void checkEntityPostEffect(@Nullable Entity cameraEntity) {
        postEffectId = null;
        effectActive = false;
    }

    public @Nullable Identifier currentPostEffect() {
        return effectActive ? postEffectId : null;
    }

    public AvatarRenderer<LocalPlayer> playerRenderer() {
        if (playerRenderer == null) playerRenderer = new AvatarRenderer<>(new EntityRendererProvider.Context());
        return playerRenderer;
    }

    /** Extracts and submits the local player (seen from outside), then the first-person hand and the inventory's effect list; returns the submissions. */
    public List<String> renderFrameForText() {
        collector = new SubmitNodeStorage();
        LocalPlayer player = minecraft.player;
        if (player == null) return collector.submissions;
        CameraRenderState camera = new CameraRenderState();
        AvatarRenderState state = playerRenderer().createRenderState();
        playerRenderer().extractRenderState(player, state, 0.0F);
        collector.submissions.add("player pose=" + state.pose + " upside_down=" + state.isUpsideDown + " y_rot=" + state.yRot + (state.bedOrientation == null ? "" : " bed=" + state.bedOrientation));
        playerRenderer().submit(state, new PoseStack(), collector, camera);
        collector.submissions.add("first person:");
        renderItemInHand(camera, 0.0F, new Matrix4f());
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor();
        new EffectsInInventory(minecraft).extractEffects(gui, player.getActiveEffects(), 0, 0);
        gui.drawn.forEach(line -> collector.submissions.add("inventory effects: " + line));
        return collector.submissions;
    }

    public void renderItemInHand(CameraRenderState camera, float partialTicks, Matrix4fc projection) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            // The camera, partial ticks and projection are ignored, and the light is fixed at full
            // sky light; the game takes the light at the player's position and applies the
            // projection and view bobbing before drawing the hands.
            itemInHandRenderer.renderHandsWithItems(new PoseStack(), collector, player, 15 << 20, playerRenderer(), minecraft.getItemModelResolver());
        }
    }
}
