// Stand-in for Minecraft 1.21 AnimationState (class_7094): only what the desert mod calls.
package net.minecraft;

public class class_7094 {
    public class_7094() {}
    public void method_41322(int p0) {  }
    public void method_41325() {  }
    public boolean method_41327() { return false; }
}
