// Stand-in for Minecraft 1.21 DamageType (class_8110): only what the desert mod calls.
package net.minecraft;

public class class_8110 {
    public class_8110() {}
}
