// Stand-in for Minecraft 1.21 LootableContainerBlockEntity (class_2621): only what the desert mod calls.
package net.minecraft;

public abstract class class_2621 extends class_2586 implements class_8934 {
    protected class_2621() { }
    public class_2621(class_2591<?> type, class_2338 pos, class_2680 state) { super(type, pos, state); }
}
