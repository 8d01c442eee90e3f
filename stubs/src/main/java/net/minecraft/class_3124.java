// Stand-in for Minecraft 1.21 OreFeatureConfig (class_3124): only what the desert mod calls.
package net.minecraft;

/**
 * Keeps only the targets and the vein size; the game's ore configuration also holds a chance to
 * discard blocks exposed to air.
 */
public class class_3124 {
    public static class_3124.class_5876 method_33994(class_3825 target, class_2680 state) { return new class_3124.class_5876(target, state); }
    final java.util.List<class_3124.class_5876> targets;
    final int size;
    public class_3124(java.util.List<class_3124.class_5876> targets, int size) { this.targets = targets; this.size = size; }

    public static class class_5876 {
        final class_3825 target;
        final class_2680 state;
        class_5876(class_3825 target, class_2680 state) { this.target = target; this.state = state; }
    }
}
