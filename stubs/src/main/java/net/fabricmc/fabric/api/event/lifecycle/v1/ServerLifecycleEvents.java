// Stand-in for Fabric API's server lifecycle events: END_DATA_PACK_RELOAD, fired after a data reload.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Unlike Fabric API, no server start, stop or save events exist here.
 */
public final class ServerLifecycleEvents {
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(ls -> (server, manager, success) ->
            ls.forEach(l -> l.endDataPackReload(server, manager, success)));

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success);
    }
}
