// Stand-in for the game's ObjectInfo: an inline object (icon) shown inside text.
package net.minecraft.network.chat.contents.objects;

public interface ObjectInfo {
    String description();
}
