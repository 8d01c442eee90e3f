// Stand-in for Minecraft 1.21 AdvancementProgress (class_167): only what the desert mod calls.
package net.minecraft;

public class class_167 {
    public class_167() {}
    public Iterable method_731() { return null; }
    public boolean method_740() { return false; }
}
