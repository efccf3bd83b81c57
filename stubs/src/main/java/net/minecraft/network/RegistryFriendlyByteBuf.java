// Stand-in for the game's RegistryFriendlyByteBuf: the FriendlyByteBuf that stream codecs read and write (no registries here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
