// Stand-in for Minecraft 1.21 OrderedTick (class_6760): only what the desert mod calls.
package net.minecraft;

public class class_6760<T> {
    protected class_6760() {}
    public class_6760(T type, class_2338 pos, long triggerTick, class_1953 priority, long subTickOrder) {}
}
