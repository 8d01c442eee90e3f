// Stand-in for Minecraft 1.21 EntityModelLayers (class_5602): only what the desert mod calls.
package net.minecraft;

public class class_5602 {
    public class_5602() {}
    /**
     * these stay null here; in Minecraft they hold set layers
     */
    public static class_5601 field_27621;
    public static class_5601 field_27698;
}
