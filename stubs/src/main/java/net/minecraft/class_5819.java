// Stand-in for Minecraft 1.21 Random (class_5819): only what the desert mod calls.
package net.minecraft;

public interface class_5819 {
    default public int method_39332(int min, int max) { return method_43048(max - min + 1) + min; }
    abstract int method_43048(int bound);
    static class_5819 method_43053() { return new class_6575(new java.util.Random().nextLong()); }
    abstract boolean method_43056();
    abstract float method_43057();
    abstract double method_43058();
}
