// Stand-in for Minecraft 1.21 RedstoneLampBlock (class_2453): only what the desert mod calls.
package net.minecraft;

public class class_2453 extends class_2248 {
    public static class_2746 field_11413 = class_2746.method_11825("lit");
    public class_2453(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(field_11413, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11413); }
}
