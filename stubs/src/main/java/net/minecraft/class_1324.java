// Stand-in for Minecraft 1.21 EntityAttributeInstance (class_1324): only what the desert mod calls.
package net.minecraft;

public class class_1324 {
    public class_1324() {}
    public void method_61163(class_1322 p0) {  }
    public void method_6192(double p0) {  }
}
