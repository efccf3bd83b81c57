// Stand-in for the game's EntityRendererProvider: only the context handed to renderer constructors.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;

public interface EntityRendererProvider {
    record Context(ItemModelResolver itemModelResolver) {}
}
