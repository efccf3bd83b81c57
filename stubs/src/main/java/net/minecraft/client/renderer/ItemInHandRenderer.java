// Stand-in for the game's ItemInHandRenderer: submits the first-person held items, or the bare right arm.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class ItemInHandRenderer {
    private @Nullable InteractionHand usedHand;

    /** Restarts the raise animation of a hand: shown as "raised" on that hand's next frame. */
    public void itemUsed(InteractionHand hand) {
        usedHand = hand;
    }

    void renderHandsWithItems(PoseStack poseStack, SubmitNodeStorage collector, LocalPlayer player, int light,
            AvatarRenderer<LocalPlayer> playerRenderer, ItemModelResolver resolver) {
        for (InteractionHand hand : InteractionHand.values()) {
            boolean main = hand == InteractionHand.MAIN_HAND;
            ItemStack stack = player.getItemInHand(hand);
            poseStack.pushPose();
            // A fixed offset per hand, with the main hand always on the right; the game places the
            // hands by the player's main arm and adds swing and equip movement.
            poseStack.translate(main ? 0.56F : -0.56F, -0.52F, -0.72F);
            if (stack.isEmpty()) {
                // Unlike the game, which skips the bare arm when the player is invisible, this
                // draws it whenever the main hand is empty.
                if (main) playerRenderer.renderRightHand(poseStack, collector, light, AvatarRenderer.DEFAULT_SKIN, true);
            } else {
                ItemStackRenderState state = new ItemStackRenderState();
                resolver.updateForLiving(state, stack, main ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, player);
                state.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
                if (player.isUsingItem() && player.getUsedItemHand() == hand) {
                    collector.submissions.add("  in use: " + stack.getUseAnimation() + " " + player.getUseItemRemainingTicks() + "/" + stack.getUseDuration(player) + " ticks left");
                }
            }
            if (usedHand == hand) collector.submissions.add("  " + hand + " raised (item used)");
            poseStack.popPose();
        }
        usedHand = null;
    }
}
