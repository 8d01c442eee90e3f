// Stand-in for Minecraft 1.21 PlayerInventory (class_1661): only what the desert mod calls.
package net.minecraft;

public class class_1661 implements class_1263 {
    public class_1661() {}
    public int field_7545;
    public int method_29280(java.util.function.Predicate<class_1799> shouldRemove, int maxCount, class_1263 craftingInventory) { return 0; }
    public boolean method_7379(class_1799 p0) { return false; }
    public boolean method_7382(class_6862<class_1792> tag) { return false; }
    public boolean method_7394(class_1799 p0) { return false; }
}
