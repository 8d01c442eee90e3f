// Stand-in for Minecraft 1.21 RegistryWorldView (class_5423): only what the desert mod calls.
package net.minecraft;

public interface class_5423 extends class_1924, class_4538, class_1945 {
}
