// Stand-in for the game's EntityRendererProvider: only the context handed to renderer constructors.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    record Context() {}
}
