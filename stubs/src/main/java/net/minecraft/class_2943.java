// Stand-in for Minecraft 1.21 TrackedDataHandlerRegistry (class_2943): only what the desert mod calls.
package net.minecraft;

public class class_2943 {
    public class_2943() {}
    public static final class_2941<Float> field_13320 = new class_2941<Float>() {};
    public static final class_2941<Boolean> field_13323 = new class_2941<Boolean>() {};
    public static final class_2941<Integer> field_13327 = new class_2941<Integer>() {};
}
