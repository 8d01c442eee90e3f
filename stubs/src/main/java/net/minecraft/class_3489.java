// Stand-in for Minecraft 1.21 ItemTags (class_3489): only what the desert mod calls.
package net.minecraft;

public class class_3489 {
    public class_3489() {}
    public static class_6862<class_1792> field_15528;
    public static class_6862<class_1792> field_42615;
}
