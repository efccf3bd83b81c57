// Stand-in for the game's AtlasSprite object: a sprite from a texture atlas shown inline in text.
package net.minecraft.network.chat.contents.objects;

import net.minecraft.resources.Identifier;

public record AtlasSprite(Identifier atlas, Identifier sprite) implements ObjectInfo {
    @Override
    public String description() { return "[" + sprite + "]"; }
}
