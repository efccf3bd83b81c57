// Stand-in for the loader's client entrypoint interface (the "client" entrypoints).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
