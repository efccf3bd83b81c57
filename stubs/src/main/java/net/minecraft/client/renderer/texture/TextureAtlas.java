// Stand-in for the game's TextureAtlas: holds sprite <ns>:<path> when assets/<ns>/textures/<path>.png is on the class path.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public final class TextureAtlas {
    private final Identifier location;

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(Identifier sprite) {
        String file = "assets/" + sprite.getNamespace() + "/textures/" + sprite.getPath() + ".png";
        boolean present = TextureAtlas.class.getClassLoader().getResource(file) != null;
        return new TextureAtlasSprite(location, new SpriteContents(present ? sprite : MissingTextureAtlasSprite.getLocation()));
    }
}
