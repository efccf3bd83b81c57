/*
 * Applies two kinds of status effect to the local player each client tick. Phasing turns off
 * collision through noPhysics and cancels upward motion. The octovision and endervision effects
 * switch the renderer to the player's post-processing effect. The noPhysics value from before
 * phasing is saved once and restored when the effect ends.
 */
package sollania.eae.client;

import sollania.eae.consume.StatusEffects;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

final class ClientSpecialMovementEffects {
    private static boolean changedNoPhysics = false;
    private static boolean previousNoPhysics = false;

    private ClientSpecialMovementEffects() {
    }

    static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientSpecialMovementEffects::tick);
    }

    private static void tick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            // With no player, the saved value is dropped without being restored, so the next
            // phasing saves it afresh.
            changedNoPhysics = false;
            return;
        }

        if (player.hasEffect(StatusEffects.PHASING)) {
            if (!changedNoPhysics) {
                previousNoPhysics = player.noPhysics;
                changedNoPhysics = true;
            }

            player.noPhysics = true;
            player.setOnGround(false);

            // Only upward speed is cancelled; downward and horizontal speed are kept.
            if (player.getDeltaMovement().y > 0.0D) {
                player.setDeltaMovement(
                        player.getDeltaMovement().x,
                        0.0D,
                        player.getDeltaMovement().z
                );
            }
        } else if (changedNoPhysics) {
            player.noPhysics = previousNoPhysics;
            changedNoPhysics = false;
        }

        boolean hasVision = player.hasEffect(StatusEffects.OCTOVISION)
                || player.hasEffect(StatusEffects.ENDERVISION);

        // Without either vision effect, the camera entity's own post effect (none for the player)
        // is put back.
        minecraft.gameRenderer.checkEntityPostEffect(hasVision ? player : minecraft.getCameraEntity());
    }

}
