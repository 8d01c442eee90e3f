// Stand-in for Minecraft 1.21 DefaultFeatureConfig (class_3111): only what the desert mod calls.
package net.minecraft;

public class class_3111 {
    public class_3111() {}
}
