// Stand-in for Minecraft 1.21 BlockEntity (class_2586): only what the desert mod calls.
package net.minecraft;

public abstract class class_2586 {
    protected class_2586() {}
    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {}
    public class_1937 field_11863;
    public class_2338 field_11867;
    public class_1937 method_10997() { return null; }
    public void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) { }
    public class_2680 method_11010() { return null; }
    public void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) { }
    public class_2338 method_11016() { return null; }
    public void method_5431() {  }
    public void method_58690(class_2487 nbt, class_7225.class_7874 registryLookup) { }
}
