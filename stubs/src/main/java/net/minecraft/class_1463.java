// Stand-in for Minecraft 1.21 RabbitEntity (class_1463): only what the desert mod calls.
package net.minecraft;

public class class_1463 extends class_1429 {
    public void method_47853(class_1463.class_7990 variant) { this.variant = variant; }
    private class_1463.class_7990 variant = class_1463.class_7990.field_41565;
    public class_1463(class_1299<? extends class_1463> type, class_1937 world) { super(type, world); }

    /**
     * One constant here, where Minecraft's rabbit variant enum has seven.
     */
    public enum class_7990 implements class_3542 {
        field_41565;
    }
}
