// Stand-in for Minecraft 1.21 ItemConvertible (class_1935): only what the desert mod calls.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
