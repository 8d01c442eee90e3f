// Stand-in for Minecraft 1.21 LootContextTypes (class_173): only what the desert mod calls.
package net.minecraft;

public class class_173 {
    public class_173() {}
    public static final class_176 field_1172 = new class_176(java.util.Set.of(class_181.field_1224, class_181.field_24424, class_181.field_1229), java.util.Set.of(class_181.field_1224, class_181.field_24424, class_181.field_1229, class_181.field_1226, class_181.field_1228, class_181.field_1225));
    public static final class_176 field_1179 = new class_176(java.util.Set.of(class_181.field_24424), java.util.Set.of(class_181.field_24424, class_181.field_1226));
}
