// Stand-in for Minecraft 1.21 LocalRandom (class_6575): only what the desert mod calls.
package net.minecraft;

public class class_6575 implements class_5819 {
    public class_6575() {}
    public class_6575(Object p0) {}
}
