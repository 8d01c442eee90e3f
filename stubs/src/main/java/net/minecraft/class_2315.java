// Stand-in for Minecraft 1.21 DispenserBlock (class_2315): only what the desert mod calls.
package net.minecraft;

/**
 * An item with no registered behavior maps to null in field_10919 here, while the game's behavior
 * map returns a default item-dropping behavior.
 */
public class class_2315 extends class_2237 {
    public static class_2753 field_10918 = class_2741.field_12525;
    public static void method_10009(class_1935 provider, class_2357 behavior) { BEHAVIORS.put(provider.method_8389(), behavior); }
    private static final java.util.Map<class_1792, class_2357> BEHAVIORS = new java.util.HashMap<>();
    private static final class_2746 TRIGGERED = class_2746.method_11825("triggered");
    public class_2315(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(field_10918, class_2350.field_11043).method_11657(TRIGGERED, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_10918, TRIGGERED); }
    public static final java.util.Map<class_1792, class_2357> field_10919 = BEHAVIORS;
}
