// Stand-in for Minecraft 1.21 RecipeProvider (class_2446): only what the desert mod calls.
package net.minecraft;

public abstract class class_2446 {
    public class_2446() {}
    public void method_10419(class_8790 p0) {  }
    public class_175 method_10426(class_1935 p0) { return null; }
    public String method_32807(class_1935 p0) { return null; }
}
