// Stand-in for Minecraft 1.21 ParticleTypes (class_2398): only what the desert mod calls.
package net.minecraft;

public class class_2398 {
    public class_2398() {}
    public static class_2400 field_11203;
    public static class_2400 field_11204;
    public static class_2396<class_2388> field_11206;
    public static class_2400 field_11207;
    public static class_2400 field_11208;
    public static class_2400 field_11214;
    public static class_2400 field_11215;
    public static class_2396<class_2388> field_11217;
    public static class_2396<class_2392> field_11218;
    public static class_2400 field_11221;
    public static class_2400 field_11223;
    public static class_2400 field_11231;
    public static class_2400 field_11237;
    public static class_2400 field_11239;
    public static class_2400 field_11240;
    public static class_2400 field_11249;
    public static class_2400 field_11251;
    public static class_2400 field_17431;
    public static class_2400 field_17741;
    public static class_2400 field_17909;
    public static class_2400 field_18306;
    public static class_2400 field_22247;
    public static class_2400 field_22447;
    public static class_2400 field_23956;
    public static class_2400 field_29643;
    public static class_2400 field_29644;
    public static class_2396<class_2388> field_35434;
    public static class_2400 field_38908;
}
