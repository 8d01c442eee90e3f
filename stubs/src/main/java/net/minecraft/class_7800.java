// Stand-in for Minecraft 1.21 RecipeCategory (class_7800): only what the desert mod calls.
package net.minecraft;

public enum class_7800 implements class_3542 {
    field_40634("building_blocks");
    private final String name;
    class_7800(String name) { this.name = name; }
    public String method_15434() { return name; }
}
