// Stand-in for Minecraft 1.21 RabbitEntity (class_1463): only what the desert mod calls.
package net.minecraft;

public class class_1463 extends class_1429 {
    public class_1463() {}
    public void method_47853(class_1463.class_7990 p0) {  }

    public enum class_7990 implements class_3542 {
        field_41565;
    }
}
