// Stand-in for Minecraft 1.21 DataTracker (class_2945): only what the desert mod calls.
package net.minecraft;

public class class_2945 {
    public class_2945() {}
    public <T> void method_12778(class_2940<T> key, T value) { }
    public <T> T method_12789(class_2940<T> data) { return null; }
    public static <T> class_2940<T> method_12791(Class<? extends class_9221> entityClass, class_2941<T> handler) { return null; }

    public static class class_7834<T> {
        public class_7834() {}
        public int comp_1115() { return 0; }
    }

    public static class class_9222 {
        public class_9222() {}
        public <T> class_2945.class_9222 method_56912(class_2940<T> data, T value) { return this; }
    }
}
