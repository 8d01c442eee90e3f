// Stand-in for Minecraft 1.21 class_6757 (class_6757): only what the desert mod calls.
package net.minecraft;

public class class_6757<T> implements class_6756<T> {
    public class_6757() {}
    private final java.util.List<class_6760<T>> ticks = new java.util.ArrayList<>();
    public void method_39363(class_6760<T> tick) { ticks.add(tick); }
}
