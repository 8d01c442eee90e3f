// Stand-in for Minecraft 1.21 ServerWorldAccess (class_5425): only what the desert mod calls.
package net.minecraft;

public interface class_5425 extends class_1936 {
}
