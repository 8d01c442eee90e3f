// Stand-in for Minecraft 1.21 class_6757 (class_6757): only what the desert mod calls.
package net.minecraft;

public class class_6757<T> implements class_6756<T> {
    public class_6757() {}
    private final java.util.List<class_6760<T>> ticks = new java.util.ArrayList<>();
    public void method_39363(class_6760<T> tick) { ticks.add(tick); }
    // the ticks due by this time, taken out in the order the game runs them
    java.util.List<class_6760<T>> takeDue(long time) { java.util.List<class_6760<T>> due = new java.util.ArrayList<>(); for (class_6760<T> tick : ticks) if (tick.triggerTick <= time) due.add(tick); ticks.removeAll(due); due.sort(java.util.Comparator.<class_6760<T>>comparingLong(t -> t.triggerTick).thenComparing(t -> t.priority).thenComparingLong(t -> t.subTickOrder)); return due; }
}
