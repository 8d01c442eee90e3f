// Stand-in for Minecraft 1.21 NoiseConfig (class_7138): only what the desert mod calls.
package net.minecraft;

public class class_7138 {
    public class_7138() {}
    public class_6544.class_6552 method_42371() { return sampler; }
    private final class_6544.class_6552 sampler = new class_6544.class_6552();
}
