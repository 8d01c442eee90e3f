// Stand-in for Minecraft 1.21 RecipeProvider (class_2446): only what the desert mod calls.
package net.minecraft;

public abstract class class_2446 implements class_2405 {
    public class_2446() {}
    public void method_10419(class_8790 p0) {  }
    public class_175 method_10426(class_1935 item) { return class_2066.class_2068.method_8959(item); }
    public String method_32807(class_1935 item) { return "has_" + class_7923.field_41178.method_10221(item.method_8389()).method_12832(); }
}
