// Stand-in for Minecraft 1.21 StructureWorldAccess (class_5281): only what the desert mod calls.
package net.minecraft;

public interface class_5281 extends class_5425 {
    default long method_8412() { return 0; }
}
