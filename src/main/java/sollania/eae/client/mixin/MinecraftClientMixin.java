/*
 * Turns the use input into an alternate-use request to the server while the alt-use keybind is
 * down. startUseItem is cancelled whenever that key is held with a live player in a loaded level.
 * eae$altUseWasDown keeps repeated calls during one hold from sending another AltUsePayload. On
 * each tick where the key, use input or player state no longer holds, it asks
 * ClientConsumptionAnimation to cancel and then clears the flag. It also sends a
 * ConsumptionCancelPayload if a request was sent and that call returned false.
 */
package sollania.eae.client.mixin;

import sollania.eae.client.ClientConsumptionAnimation;
import sollania.eae.client.keybind.AltUseKeybinds;
import sollania.eae.network.EaeNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, priority = 2000)
public abstract class MinecraftClientMixin {
    /**
     * True from the first handled startUseItem of a hold until tick sees the input released or the
     * player gone; it stops resends and decides whether a cancel payload is needed.
     */
    @Unique
    private boolean eae$altUseWasDown;

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void eae$replaceVanillaUseWhenAltKeybindHeld(CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        if (!AltUseKeybinds.isAltUseKeyDown()) {
            return;
        }

        // When the key is held but there is no usable player, vanilla runs and the flag is reset
        // so the next valid press starts fresh.
        if (minecraft.player == null || minecraft.level == null || !minecraft.player.isAlive()) {
            eae$altUseWasDown = false;
            return;
        }

        // Cancelling before the flag check suppresses vanilla use on every repeat while the key
        // stays held, not only the first.
        ci.cancel();
        if (eae$altUseWasDown) {
            return;
        }

        // Stops any vanilla use already in progress before the alternate use begins.
        if (minecraft.player.isUsingItem()) {
            minecraft.player.stopUsingItem();
        }
        eae$altUseWasDown = true;

        InteractionHand hand = eae$getHeldItemHand(minecraft);
        ItemStack stack = minecraft.player.getItemInHand(hand);
        // With nothing held, the flag is reset and nothing is sent, so a later call in the same
        // hold can try again.
        if (stack.isEmpty()) {
            eae$altUseWasDown = false;
            return;
        }

        ClientPlayNetworking.send(new EaeNetworking.AltUsePayload(eae$handToId(hand)));
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void eae$cancelHeldUseWhenInputReleased(CallbackInfo ci) {
        Minecraft minecraft = (Minecraft) (Object) this;
        boolean inputHeld = minecraft.player != null
            && minecraft.player.isAlive()
            && minecraft.level != null
            && AltUseKeybinds.isAltUseKeyDown()
            && minecraft.options.keyUse.isDown();
        if (inputHeld) {
            return;
        }

        // Called on every tick where the input is not fully held; a true result means no cancel
        // payload is sent.
        boolean cancelledActiveUse = ClientConsumptionAnimation.cancelIfInputReleased();
        if (eae$altUseWasDown
            && !cancelledActiveUse
            && minecraft.player != null
            && minecraft.level != null) {
            // Sent only when this client made a request during the hold and the local cancel
            // returned false.
            ClientPlayNetworking.send(EaeNetworking.ConsumptionCancelPayload.INSTANCE);
        }
        eae$altUseWasDown = false;
    }

    @Unique
    private static InteractionHand eae$getHeldItemHand(Minecraft minecraft) {
        // The main hand wins when it holds anything or there is no player. The off hand is used
        // only when the main hand is empty and the off hand is not. With both empty it falls back
        // to the main hand, which the caller rejects as empty.
        if (minecraft.player == null || !minecraft.player.getMainHandItem().isEmpty()) {
            return InteractionHand.MAIN_HAND;
        }
        if (!minecraft.player.getOffhandItem().isEmpty()) {
            return InteractionHand.OFF_HAND;
        }

        return InteractionHand.MAIN_HAND;
    }

    @Unique
    private static int eae$handToId(InteractionHand hand) {
        // Hand ids in the payload: 0 for the main hand, 1 for the off hand.
        return hand == InteractionHand.OFF_HAND ? 1 : 0;
    }
}
