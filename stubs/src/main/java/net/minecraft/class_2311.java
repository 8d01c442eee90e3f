// Stand-in for Minecraft 1.21 DeadBushBlock (class_2311): only what the desert mod calls.
package net.minecraft;

public class class_2311 extends class_2261 {
    protected class_2311() {}
    public class_2311(class_4970.class_2251 settings) {}
    public static com.mojang.serialization.MapCodec<class_2311> field_46332;
}
