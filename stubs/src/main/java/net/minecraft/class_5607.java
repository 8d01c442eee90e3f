// Stand-in for Minecraft 1.21 TexturedModelData (class_5607): only what the desert mod calls.
package net.minecraft;

public class class_5607 {
    public static class_5607 method_32110(class_5609 data, int textureWidth, int textureHeight) { return new class_5607(data, textureWidth, textureHeight); }
    private final class_5609 data;
    private final int width, height;
    private class_5607(class_5609 data, int width, int height) { this.data = data; this.width = width; this.height = height; }
}
