// Stand-in for Minecraft 1.21 Heightmap (class_2902): only what the desert mod calls.
package net.minecraft;

public class class_2902 {
    public class_2902() {}

    public enum class_2903 implements class_3542 {
        field_13197, field_13202, field_13203;
    }
}
