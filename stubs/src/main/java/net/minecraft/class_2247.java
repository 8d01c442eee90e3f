// Stand-in for Minecraft 1.21 BlockStateArgument (class_2247): only what the desert mod calls.
package net.minecraft;

public class class_2247 {
    public class_2247() {}
    public class_2680 method_9494() { return null; }
}
