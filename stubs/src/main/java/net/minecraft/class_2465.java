// Stand-in for Minecraft 1.21 PillarBlock (class_2465): only what the desert mod calls.
package net.minecraft;

public class class_2465 extends class_2248 {
    private static final class_2754<class_2350.class_2351> AXIS = class_2754.method_11850("axis", class_2350.class_2351.class);
    public class_2465(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(AXIS, class_2350.class_2351.field_11052)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(AXIS); }
}
