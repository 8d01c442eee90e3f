// Stand-in for Minecraft 1.21 ParticleUtil (class_5945): only what the desert mod calls.
package net.minecraft;

public class class_5945 {
    public class_5945() {}
    public static void method_34682(class_1937 p0, class_2338 p1, class_2394 p2, class_6017 p3) {  }
    public static void method_49099(class_1937 p0, class_2338 p1, class_5819 p2, class_2394 p3) {  }
}
