// Stand-in for Minecraft 1.21 VertexConsumerProvider (class_4597): only what the desert mod calls.
package net.minecraft;

public interface class_4597 {
}
