// Stand-in for Minecraft 1.21 LimbAnimator (class_8080): only what the desert mod calls.
package net.minecraft;

public class class_8080 {
    public class_8080() {}
    public void method_48568(float p0, float p1) {  }
    public boolean method_48571() { return false; }
}
