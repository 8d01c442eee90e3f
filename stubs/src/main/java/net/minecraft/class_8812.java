// Stand-in for Minecraft 1.21 ColoredFallingBlock (class_8812): only what the desert mod calls.
package net.minecraft;

public class class_8812 extends class_2346 {
    private final class_8811 color;
    public class_8812(class_8811 color, class_4970.class_2251 settings) { super(settings); this.color = color; }
}
