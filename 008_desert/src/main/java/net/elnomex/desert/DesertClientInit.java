/*
 * Fabric client entrypoint that runs a newly built DesertClient's client setup through
 * InitUtils.tryInit.
 */
package net.elnomex.desert;

import net.fabricmc.api.ClientModInitializer;

public class DesertClientInit implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        InitUtils.tryInit(o -> new DesertClient().onInitializeClient(), new Object());
    }
}
