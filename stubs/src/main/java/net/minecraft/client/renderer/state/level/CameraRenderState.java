// Stand-in for the game's CameraRenderState: the camera of a frame (nothing here reads its contents).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
