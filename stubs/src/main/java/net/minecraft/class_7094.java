// Stand-in for Minecraft 1.21 AnimationState (class_7094): only what the desert mod calls.
package net.minecraft;

public class class_7094 {
    public class_7094() {}
    public void method_41322(int age) { updatedAt = (long) age * 1000L / 20L; }
    public void method_41325() { updatedAt = Long.MAX_VALUE; }
    public boolean method_41327() { return updatedAt != Long.MAX_VALUE; }
    private long updatedAt = Long.MAX_VALUE;
}
