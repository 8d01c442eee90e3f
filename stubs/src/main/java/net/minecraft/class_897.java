// Stand-in for Minecraft 1.21 EntityRenderer (class_897): only what the desert mod calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897() {}
    public class_897(class_5617.class_5618 ctx) {}
    protected int method_24087(T entity, class_2338 pos) { return 0; }
    protected int method_27950(T entity, class_2338 pos) { return 0; }
    public class_2960 method_3931(T entity) { return null; }
}
