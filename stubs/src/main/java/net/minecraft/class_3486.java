// Stand-in for Minecraft 1.21 FluidTags (class_3486): only what the desert mod calls.
package net.minecraft;

public class class_3486 {
    public class_3486() {}
    public static class_6862<class_3611> field_15517;
    public static class_6862<class_3611> field_15518;
}
