// Stand-in for Minecraft 1.21 DyeColor (class_1767): only what the desert mod calls.
package net.minecraft;

/**
 * Only two colours here; Minecraft's DyeColor has sixteen, so values() differs.
 */
public enum class_1767 implements class_3542 {
    field_7951("light_blue"), field_7964("red");
    private final String name;
    class_1767(String name) { this.name = name; }
    public String method_15434() { return name; }
}
