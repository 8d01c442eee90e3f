// Stand-in for Minecraft 1.21 VertexConsumer (class_4588): only what the desert mod calls.
package net.minecraft;

public interface class_4588 {
}
