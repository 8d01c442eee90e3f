// Stand-in for Minecraft 1.21 AmethystClusterBlock (class_5542): only what the desert mod calls.
package net.minecraft;

public class class_5542 extends class_2248 implements class_3737 {
    protected class_5542() {}
    public class_5542(float height, float xzOffset, class_4970.class_2251 settings) {}
    public static class_2753 field_27087;
}
