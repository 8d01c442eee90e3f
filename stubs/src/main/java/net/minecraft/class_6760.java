// Stand-in for Minecraft 1.21 OrderedTick (class_6760): only what the desert mod calls.
package net.minecraft;

/**
 * Ticks compare by identity here, unlike Minecraft's record, which compares their fields.
 */
public class class_6760<T> {
    final T type;
    final class_2338 pos;
    final long triggerTick;
    final class_1953 priority;
    final long subTickOrder;
    public class_6760(T type, class_2338 pos, long triggerTick, class_1953 priority, long subTickOrder) { this.type = type; this.pos = pos; this.triggerTick = triggerTick; this.priority = priority; this.subTickOrder = subTickOrder; }
    @Override public String toString() { return "OrderedTick[" + type + " at " + pos + ", tick " + triggerTick + ", " + priority + ", " + subTickOrder + "]"; }
}
