// Stand-in for Minecraft 1.21 ParticleUtil (class_5945): only what the desert mod calls.
package net.minecraft;

public class class_5945 {
    public class_5945() {}
    public static void method_34682(class_1937 world, class_2338 pos, class_2394 effect, class_6017 count) { }
    public static void method_49099(class_1937 world, class_2338 pos, class_5819 random, class_2394 effect) { }
}
