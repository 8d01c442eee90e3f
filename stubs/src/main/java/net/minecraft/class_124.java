// Stand-in for Minecraft 1.21 Formatting (class_124): only what the desert mod calls.
package net.minecraft;

public enum class_124 implements class_3542 {
    field_1080("gray", '7');
    private final String name;
    private final char code;
    class_124(String name, char code) { this.name = name; this.code = code; }
    public String method_15434() { return name; }
    @Override public String toString() { return "\u00a7" + code; }
}
