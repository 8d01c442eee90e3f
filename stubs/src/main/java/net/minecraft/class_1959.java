// Stand-in for Minecraft 1.21 Biome (class_1959): only what the desert mod calls.
package net.minecraft;

public class class_1959 {
    public class_1959() {}
    public boolean method_33599(class_2338 p0) { return false; }
    public class_1959.class_1963 method_48162(class_2338 p0) { return null; }
    public boolean method_48163() { return false; }
    public float method_8712() { return 0; }

    public enum class_1963 implements class_3542 {
        field_9382, field_9384;
    }
}
