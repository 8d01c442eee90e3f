// Stand-in for Minecraft 1.21 SoundEvents (class_3417): only what the desert mod calls.
package net.minecraft;

public class class_3417 {
    public class_3417() {}
    public static class_3414 field_14572;
    public static class_3414 field_14576;
    public static class_3414 field_14585;
    public static class_3414 field_14597;
    public static class_3414 field_14601;
    public static class_3414 field_14615;
    public static class_3414 field_14628;
    public static class_3414 field_14657;
    public static class_3414 field_14669;
    public static class_3414 field_14677;
    public static class_3414 field_14689;
    public static class_3414 field_14750;
    public static class_3414 field_14769;
    public static class_3414 field_14780;
    public static class_3414 field_14785;
    public static class_3414 field_14794;
    public static class_3414 field_14834;
    public static class_3414 field_14843;
    public static class_3414 field_14857;
    public static class_3414 field_14871;
    public static class_3414 field_14940;
    public static class_3414 field_14956;
    public static class_3414 field_14983;
    public static class_3414 field_15074;
    public static class_3414 field_15081;
    public static class_3414 field_15102;
    public static class_3414 field_15119;
    public static class_3414 field_15126;
    public static class_3414 field_15140;
    public static class_6880.class_6883<class_3414> field_15152;
    public static class_3414 field_15237;
    public static class_3414 field_17617;
    public static class_3414 field_19344;
    public static class_3414 field_20613;
    public static class_3414 field_23116;
    public static class_6880.class_6883<class_3414> field_23790;
    public static class_3414 field_26948;
    public static class_3414 field_28591;
    public static class_3414 field_28593;
    public static class_3414 field_28968;
    public static class_3414 field_28974;
    public static class_3414 field_33433;
    public static class_3414 field_43156;
    public static class_3414 field_43158;
}
