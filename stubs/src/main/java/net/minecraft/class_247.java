// Stand-in for Minecraft 1.21 BooleanBiFunction (class_247): only what the desert mod calls.
package net.minecraft;

public class class_247 {
    public class_247() {}
    public static class_247 field_16896;
}
