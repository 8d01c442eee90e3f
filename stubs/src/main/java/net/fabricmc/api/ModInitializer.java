// Stand-in for Fabric Loader ModInitializer (main entrypoint): only what the desert mod calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
