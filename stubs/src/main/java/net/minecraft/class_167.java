// Stand-in for Minecraft 1.21 AdvancementProgress (class_167): only what the desert mod calls.
package net.minecraft;

public class class_167 {
    public class_167() {}
    public Iterable<String> method_731() { return new java.util.ArrayList<>(); }
    public boolean method_740() { return false; }
}
