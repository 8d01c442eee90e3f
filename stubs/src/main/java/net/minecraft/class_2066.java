// Stand-in for Minecraft 1.21 InventoryChangedCriterion (class_2066): only what the desert mod calls.
package net.minecraft;

public class class_2066 {
    public class_2066() {}

    public static class class_2068 {
        public class_2068() {}
        public static class_175 method_8959(class_1935... items) { return new class_175(); }
    }
}
