// Stand-in for Minecraft 1.21 DefaultFeatureConfig (class_3111): only what the desert mod calls.
package net.minecraft;

public class class_3111 {
    public class_3111() {}
    /**
     * Decodes to a separate instance, not field_24894 as in Minecraft.
     */
    public static final com.mojang.serialization.Codec<class_3111> field_24893 = com.mojang.serialization.Codec.unit(new class_3111());
    public static final class_3111 field_24894 = new class_3111();
}
