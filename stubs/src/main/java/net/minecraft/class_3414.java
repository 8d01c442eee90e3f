// Stand-in for Minecraft 1.21 SoundEvent (class_3414): only what the desert mod calls.
package net.minecraft;

public class class_3414 {
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }
    private final class_2960 id;
    public class_3414(class_2960 id) { this.id = id; }
    @Override public String toString() { return "SoundEvent[" + id + "]"; }
}
