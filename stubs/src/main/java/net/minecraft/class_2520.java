// Stand-in for Minecraft 1.21 NbtElement (class_2520): only what the desert mod calls.
package net.minecraft;

public interface class_2520 {
    default public String method_10714() { return toString(); }
    byte method_10711();
    void method_10713(java.io.DataOutput output) throws java.io.IOException;
    class_2520 method_10707();
}
