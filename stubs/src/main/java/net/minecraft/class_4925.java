// Stand-in for Minecraft 1.21 VariantsBlockStateSupplier (class_4925): only what the desert mod calls.
package net.minecraft;

public class class_4925 implements class_4917 {
    public class_4925() {}
    public static class_4925 method_25771(class_2248 block, class_4935... variants) { return null; }
}
