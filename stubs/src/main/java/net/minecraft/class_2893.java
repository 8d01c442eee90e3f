// Stand-in for Minecraft 1.21 GenerationStep (class_2893): only what the desert mod calls.
package net.minecraft;

public class class_2893 {
    public enum class_2895 implements class_3542 {
        field_13176, field_13178;
    }
}
