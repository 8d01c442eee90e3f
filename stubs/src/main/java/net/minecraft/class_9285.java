// Stand-in for Minecraft 1.21 AttributeModifiersComponent (class_9285): only what the desert mod calls.
package net.minecraft;

public class class_9285 {
    public class_9285() {}
    public class_9285(Object p0, Object p1) {}
    public java.util.List<class_9285.class_9287> comp_2393() { return java.util.List.of(); }

    public static class class_9287 {
        public class_9287() {}
        public class_9287(Object p0, Object p1, Object p2) {}
    }
}
