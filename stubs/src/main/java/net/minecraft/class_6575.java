// Stand-in for Minecraft 1.21 LocalRandom (class_6575): only what the desert mod calls.
package net.minecraft;

public class class_6575 implements class_5819 {
    private final java.util.Random random;
    public class_6575(long seed) { this.random = new java.util.Random(seed); }
    public int method_43048(int bound) { return random.nextInt(bound); }
    public boolean method_43056() { return random.nextBoolean(); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }
}
