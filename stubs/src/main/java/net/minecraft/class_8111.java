// Stand-in for Minecraft 1.21 DamageTypes (class_8111): only what the desert mod calls.
package net.minecraft;

public class class_8111 {
    public class_8111() {}
    public static class_5321<class_8110> field_42330;
    public static class_5321<class_8110> field_42335;
    public static class_5321<class_8110> field_42336;
    public static class_5321<class_8110> field_42337;
    public static class_5321<class_8110> field_42339;
    public static class_5321<class_8110> field_42344;
    public static class_5321<class_8110> field_42345;
    public static class_5321<class_8110> field_42347;
    public static class_5321<class_8110> field_44869;
}
