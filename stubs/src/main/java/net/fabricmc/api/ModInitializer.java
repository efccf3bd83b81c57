// Stand-in for the loader's common entrypoint interface (the "main" entrypoints).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
