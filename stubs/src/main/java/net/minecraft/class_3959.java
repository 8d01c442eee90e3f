// Stand-in for Minecraft 1.21 RaycastContext (class_3959): only what the desert mod calls.
package net.minecraft;

public class class_3959 {
    protected class_3959() {}
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {}
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_3726 shapeContext) {}

    public enum class_242 {
        field_1345, field_1348;
    }

    public enum class_3960 {
        field_17558;
    }
}
