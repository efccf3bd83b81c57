// Stand-in for the game's atlas manager: one texture atlas per atlas id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier atlas) {
        return atlases.computeIfAbsent(atlas, TextureAtlas::new);
    }
}
