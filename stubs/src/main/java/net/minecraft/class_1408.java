// Stand-in for Minecraft 1.21 EntityNavigation (class_1408): only what the desert mod calls.
package net.minecraft;

public abstract class class_1408 {
    public class_1408() {}
    public boolean method_6337(double p0, double p1, double p2, double p3) { return false; }
    public void method_6340() {  }
    public void method_6344(double p0) {  }
    public void method_6354(boolean p0) {  }
    public class_2338 method_6355() { return null; }
    public boolean method_6357() { return false; }
}
