// Stand-in for Minecraft 1.21 PlayerAdvancementTracker (class_2985): only what the desert mod calls.
package net.minecraft;

public class class_2985 {
    public class_2985() {}
    public boolean method_12878(class_8779 advancement, String criterion) { return method_12882(advancement).obtain(criterion); }
    public class_167 method_12882(class_8779 advancement) { return progress.computeIfAbsent(advancement, class_167::new); }
    private final java.util.Map<class_8779, class_167> progress = new java.util.HashMap<>();
}
