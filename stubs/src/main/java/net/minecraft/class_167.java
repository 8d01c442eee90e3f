// Stand-in for Minecraft 1.21 AdvancementProgress (class_167): only what the desert mod calls.
package net.minecraft;

public class class_167 {
    public Iterable<String> method_731() { return advancement.criteria.stream().filter(c -> !obtained.contains(c)).toList(); }
    public boolean method_740() { return !advancement.requirements.isEmpty() && advancement.requirements.stream().allMatch(r -> r.stream().anyMatch(obtained::contains)); }
    private final class_8779 advancement;
    private final java.util.Set<String> obtained = new java.util.HashSet<>();
    class_167(class_8779 advancement) { this.advancement = advancement; }
    boolean obtain(String criterion) { return advancement.criteria.contains(criterion) && obtained.add(criterion); }
}
