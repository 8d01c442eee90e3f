// Stand-in for Minecraft 1.21 StatusEffect (class_1291): only what the desert mod calls.
package net.minecraft;

public class class_1291 {
    public class_4081 method_18792() { return category; }
    public boolean method_5552(int duration, int amplifier) { return false; }
    public boolean method_5572(class_1309 entity, int amplifier) { return true; }
    public boolean method_5573() { return category == class_4081.field_18271; }
    private final class_4081 category;
    private final int color;
    /**
     * Public here; Minecraft's constructor is protected.
     */
    public class_1291(class_4081 category, int color) { this.category = category; this.color = color; }
}
