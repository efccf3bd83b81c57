// Stand-in for Fabric API's attachment sync predicate: which players' clients receive an attachment's value.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface AttachmentSyncPredicate {
    boolean test(Entity target, Player receiver);

    static AttachmentSyncPredicate all() {
        return (target, receiver) -> true;
    }
}
