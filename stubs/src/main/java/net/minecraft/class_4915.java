// Stand-in for Minecraft 1.21 ItemModelGenerator (class_4915): only what the desert mod calls.
package net.minecraft;

public class class_4915 {
    public class_4915() {}
    public void method_25733(class_1792 p0, class_4942 p1) {  }
}
