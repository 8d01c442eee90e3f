// Stand-in for Fabric Loader ClientModInitializer (client entrypoint): only what the desert mod calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
