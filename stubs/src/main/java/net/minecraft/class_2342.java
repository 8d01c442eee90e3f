// Stand-in for Minecraft 1.21 BlockPointer (class_2342): only what the desert mod calls.
package net.minecraft;

public class class_2342 {
    public class_2342() {}
    public class_3218 comp_1967() { return null; }
    public class_2338 comp_1968() { return null; }
    public class_2680 comp_1969() { return null; }
}
