// Stand-in for Minecraft 1.21 Feature (class_3031): only what the desert mod calls.
package net.minecraft;

public abstract class class_3031<FC> {
    protected class_3031() {}
    public class_3031(com.mojang.serialization.Codec<FC> configCodec) {}
    public static class_3031<class_3124> field_13517;
    public boolean method_13151(class_5821<FC> context) { return false; }
}
