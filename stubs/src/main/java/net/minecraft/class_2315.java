// Stand-in for Minecraft 1.21 DispenserBlock (class_2315): only what the desert mod calls.
package net.minecraft;

public class class_2315 extends class_2237 {
    public class_2315() {}
    public static class_2753 field_10918;
    public static void method_10009(class_1935 p0, class_2357 p1) {  }
}
