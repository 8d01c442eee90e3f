// Stand-in for Minecraft 1.21 LootContextParameterSet (class_8567): only what the desert mod calls.
package net.minecraft;

public class class_8567 {
    public class_8567() {}

    public static class class_8568 {
        public class_8568() {}
        public class_8568(Object p0) {}
        public class_3218 method_51870() { return null; }
        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) { return this; }
        public class_8567 method_51875(class_176 p0) { return null; }
        public <T> T method_51876(class_169<T> parameter) { return null; }
        public <T> class_8567.class_8568 method_51877(class_169<T> parameter, T value) { return this; }
    }
}
