// Stand-in for Minecraft 1.21 ModelPartBuilder (class_5606): only what the desert mod calls.
package net.minecraft;

public class class_5606 {
    public class_5606() {}
    /**
     * The dilation argument is ignored here, whereas Minecraft grows the cuboid by it.
     */
    public class_5606 method_32098(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ, class_5605 extra) { cuboids.add(new float[] {textureU, textureV, offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ}); return this; }
    public class_5606 method_32101(int textureU, int textureV) { this.textureU = textureU; this.textureV = textureV; return this; }
    public static class_5606 method_32108() { return new class_5606(); }
    private final java.util.List<float[]> cuboids = new java.util.ArrayList<>();
    private int textureU;
    private int textureV;
}
