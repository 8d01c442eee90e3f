// Stand-in for Minecraft 1.21 SpriteContents (class_7764): the texture a sprite shows.
package net.minecraft;

public class class_7764 {
    private final class_2960 id;
    public class_7764(class_2960 id) { this.id = id; }
    public class_2960 method_45816() { return id; }
}
