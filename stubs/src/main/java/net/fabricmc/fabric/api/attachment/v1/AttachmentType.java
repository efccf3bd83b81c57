// Stand-in for Fabric API's attachment type: an id and, for synced types, the codec that copies values to the client.
package net.fabricmc.fabric.api.attachment.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public final class AttachmentType<A> {
    private final Identifier id;
    private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier id, StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
        this.id = id;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    /**
     * Called by Entity after its value changed (null = removed). A synced type on a server entity
     * copies the value through its codec to the client entity with the same id.
     */
    public void sync(Entity holder, A value) {
        if (syncCodec == null || holder.level().isClientSide()) return;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || !syncPredicate.test(holder, client.player)) return;
        Entity target = client.player.getId() == holder.getId() ? client.player
                : client.level == null ? null : client.level.getEntity(holder.getId());
        if (target == null) return;
        if (value == null) {
            target.removeAttached(this);
            return;
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        syncCodec.encode(buffer, value);
        target.setAttached(this, syncCodec.decode(buffer));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
