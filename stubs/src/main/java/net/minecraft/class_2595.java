// Stand-in for Minecraft 1.21 ChestBlockEntity (class_2595): only what the desert mod calls.
package net.minecraft;

public class class_2595 extends class_2621 {
    public class_2595() { }
    public class_2595(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
