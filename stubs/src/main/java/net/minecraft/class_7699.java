// Stand-in for Minecraft 1.21 FeatureSet (class_7699): only what the desert mod calls.
package net.minecraft;

public class class_7699 {
    public class_7699() {}
}
