// Stand-in for Minecraft 1.21 PointOfInterestTypes (class_7477): only what the desert mod calls.
package net.minecraft;

public class class_7477 {
    public class_7477() {}
    /**
     * null here; Minecraft's field holds a key
     */
    public static class_5321<class_4158> field_39297;
}
