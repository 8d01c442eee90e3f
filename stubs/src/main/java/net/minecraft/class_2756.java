// Stand-in for Minecraft 1.21 DoubleBlockHalf (class_2756): only what the desert mod calls.
package net.minecraft;

public enum class_2756 implements class_3542 {
    field_12609("upper"), field_12607("lower");
    private final String name;
    class_2756(String name) { this.name = name; }
    public String method_15434() { return name; }
}
