// Stand-in for Minecraft 1.21 LightingProvider (class_3568): only what the desert mod calls.
package net.minecraft;

public class class_3568 {
    public class_3562 method_15562(class_1944 type) { return new class_3562(view, type); }
    private final class_1920 view;
    class_3568(class_1920 view) { this.view = view; }
}
