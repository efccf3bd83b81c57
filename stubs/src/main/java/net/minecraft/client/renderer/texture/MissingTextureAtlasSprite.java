// Stand-in for the game's MissingTextureAtlasSprite: the id of the sprite shown for absent textures.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class MissingTextureAtlasSprite {
    private static final Identifier LOCATION = Identifier.withDefaultNamespace("missingno");

    private MissingTextureAtlasSprite() {}

    public static Identifier getLocation() {
        return LOCATION;
    }
}
