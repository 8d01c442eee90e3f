// Stand-in for Minecraft 1.21 EntityModelLayer (class_5601): only what the desert mod calls.
package net.minecraft;

public class class_5601 {
    protected class_5601() {}
    /**
     * both arguments are dropped here; Minecraft's layer keeps them
     */
    public class_5601(class_2960 id, String name) {}
}
