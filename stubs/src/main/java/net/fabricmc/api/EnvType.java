// Stand-in for Fabric Loader EnvType: only what the desert mod calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
