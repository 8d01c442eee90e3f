// Stand-in for Minecraft 1.21 TextureKey (class_4945): only what the desert mod calls.
package net.minecraft;

public final class class_4945 {
    // the keys that the models the mod uses require, by their vanilla names
    static final class_4945 ALL = new class_4945("all", null);
    static final class_4945 TEXTURE = new class_4945("texture", ALL);
    static final class_4945 END = new class_4945("end", ALL);
    static final class_4945 WALL = new class_4945("wall", ALL);
    static final class_4945 PANE = new class_4945("pane", null);
    static final class_4945 EDGE = new class_4945("edge", null);
    public static final class_4945 field_23006 = new class_4945("layer0", null);
    public static final class_4945 field_23014 = new class_4945("bottom", END);
    public static final class_4945 field_23015 = new class_4945("top", END);
    public static final class_4945 field_23018 = new class_4945("side", ALL);
    final String name;
    final class_4945 parent;
    private class_4945(String name, class_4945 parent) { this.name = name; this.parent = parent; }
}
