// Stand-in for Minecraft 1.21 Sprite (class_1058): only what the desert mod calls.
package net.minecraft;

public class class_1058 {
    private final class_7764 contents;
    public class_1058(class_7764 contents) { this.contents = contents; }
    public class_7764 method_45851() { return contents; }
}
