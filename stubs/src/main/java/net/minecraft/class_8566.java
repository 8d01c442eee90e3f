// Stand-in for Minecraft 1.21 class_8566 (class_8566): only what the desert mod calls.
package net.minecraft;

public interface class_8566 extends class_1263 {
}
