// Stand-in for Minecraft 1.21 DirectionProperty (class_2753): only what the desert mod calls.
package net.minecraft;

public class class_2753 extends class_2754<class_2350> {
    public class_2753() {}
}
