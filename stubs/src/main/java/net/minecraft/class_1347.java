// Stand-in for Minecraft 1.21 SwimGoal (class_1347): only what the desert mod calls.
package net.minecraft;

public class class_1347 extends class_1352 {
    private final class_1308 mob;
    public class_1347(class_1308 mob) { this.mob = mob; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18407)); mob.method_5942().method_6354(true); }
    /**
     * Starts on any water contact and never jumps, unlike Minecraft, which also needs enough depth
     * or lava, and jumps each tick.
     */
    @Override public boolean method_6264() { return mob.method_5799(); }
}
