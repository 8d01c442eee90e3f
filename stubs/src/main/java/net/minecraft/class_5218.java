// Stand-in for Minecraft 1.21 WorldSavePath (class_5218): only what the desert mod calls.
package net.minecraft;

public class class_5218 {
    public static class_5218 field_24188 = new class_5218(".");

    private final String relativePath;

    public class_5218(String relativePath) {
        this.relativePath = relativePath;
    }

    public String method_27423() { return relativePath; }
}
