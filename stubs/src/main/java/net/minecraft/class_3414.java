// Stand-in for Minecraft 1.21 SoundEvent (class_3414): only what the desert mod calls.
package net.minecraft;

public class class_3414 {
    protected class_3414() {}
    public class_3414(class_2960 id) {}
    public static class_3414 method_47908(class_2960 p0) { return null; }
}
