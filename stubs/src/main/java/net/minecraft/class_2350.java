// Stand-in for Minecraft 1.21 Direction (class_2350): only what the desert mod calls.
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033, field_11034, field_11035, field_11036, field_11039, field_11043;
    public static class_2350 method_10147(float p0, float p1, float p2) { return null; }
    public class_2350 method_10153() { return null; }
    public class_2350 method_10160() { return null; }
    public class_2382 method_10163() { return null; }
    public class_2350.class_2351 method_10166() { return null; }
    public class_2350 method_10170() { return null; }
    public org.joml.Vector3f method_23955() { return null; }
    public static class_2350 method_50026(int p0, int p1, int p2) { return null; }

    public enum class_2351 implements class_3542 {
        field_11048, field_11051, field_11052;
        public boolean method_10179() { return false; }
    }
}
