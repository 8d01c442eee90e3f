// Stand-in for Minecraft 1.21 EntityDimensions (class_4048): only what the desert mod calls.
package net.minecraft;

public class class_4048 {
    /**
     * Attachments are not scaled here, unlike Minecraft, which scales them.
     */
    public class_4048 method_18383(float ratio) { return fixed || ratio == 1.0F ? this : new class_4048(width * ratio, height * ratio, eyeHeight * ratio, attachments, false); }
    final float width;
    final float height;
    final float eyeHeight;
    private final class_1297 attachments;
    private final boolean fixed;
    public class_4048(float width, float height, float eyeHeight, class_1297 attachments, boolean fixed) { this.width = width; this.height = height; this.eyeHeight = eyeHeight; this.attachments = attachments; this.fixed = fixed; }
}
