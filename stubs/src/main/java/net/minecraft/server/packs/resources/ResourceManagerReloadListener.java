// Stand-in for the game's ResourceManagerReloadListener: code run with the resource manager on every (re)load.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
