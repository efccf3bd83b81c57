// Stand-in for the game's AvatarRenderState: the extracted state of a player-like entity.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {
}
