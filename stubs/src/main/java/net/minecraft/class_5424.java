// Stand-in for Minecraft 1.21 LunarWorldView (class_5424): only what the desert mod calls.
package net.minecraft;

public interface class_5424 extends class_4538 {
    default int method_30273() { return 0; }
}
