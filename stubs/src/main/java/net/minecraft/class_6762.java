// Stand-in for Minecraft 1.21 TickScheduler (class_6762): only what the desert mod calls.
package net.minecraft;

public interface class_6762<T> {
    abstract void method_39363(class_6760<T> tick);
}
