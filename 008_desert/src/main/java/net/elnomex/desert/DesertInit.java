/*
 * Fabric common entrypoint that runs the shared Desert instance's setup through InitUtils.tryInit.
 */
package net.elnomex.desert;

import net.fabricmc.api.ModInitializer;

public class DesertInit implements ModInitializer {

    @Override
    @SuppressWarnings("UnstableApiUsage")
    public void onInitialize() {
        // The lambda ignores its Object argument.
        InitUtils.tryInit(o -> net.elnomex.desert.Desert.INSTANCE.onInitialize(), new Object());
    }
}
