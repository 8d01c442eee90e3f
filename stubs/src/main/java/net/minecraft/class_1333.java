// Stand-in for Minecraft 1.21 LookControl (class_1333): only what the desert mod calls.
package net.minecraft;

public class class_1333 {
    public class_1333() {}
    public void method_19615(class_243 p0) {  }
}
