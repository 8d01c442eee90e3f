// Stand-in for Minecraft 1.21 DisplayEntityRenderer (class_8138): only what the desert mod calls.
package net.minecraft;

public abstract class class_8138<T extends class_8113> extends class_897<T> {
    public class_8138() {}

    /**
     * Ignores ctx, unlike Minecraft's renderer, which builds from it.
     */
    public static class class_8139 extends class_8138<class_8113.class_8115> {
        protected class_8139() {}
        public class_8139(class_5617.class_5618 ctx) {}
    }
}
