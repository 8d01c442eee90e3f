// Stand-in for Minecraft 1.21 EntityRendererFactory (class_5617): only what the desert mod calls.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 ctx);

    public static class class_5618 {
        public class_5618() {}
        public class_630 method_32167(class_5601 p0) { return null; }
    }
}
