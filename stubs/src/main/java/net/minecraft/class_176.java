// Stand-in for Minecraft 1.21 class_176 (class_176): only what the desert mod calls.
package net.minecraft;

public class class_176 {
    final java.util.Set<class_169<?>> required;
    final java.util.Set<class_169<?>> allowed;
    class_176(java.util.Set<class_169<?>> required, java.util.Set<class_169<?>> allowed) { this.required = required; this.allowed = allowed; }
}
