// Stand-in for Minecraft 1.21 DeadBushBlock (class_2311): only what the desert mod calls.
package net.minecraft;

public class class_2311 extends class_2261 {
    public static com.mojang.serialization.MapCodec<class_2311> field_46332 = class_4970.method_54094(class_2311::new);
    public class_2311(class_4970.class_2251 settings) { super(settings); }
    public boolean method_9695(class_2680 floor, class_1922 world, class_2338 pos) { return floor.method_26164(class_3481.field_15466) || floor.method_26164(class_3481.field_29822) || floor.method_27852(class_2246.field_10415); }
}
