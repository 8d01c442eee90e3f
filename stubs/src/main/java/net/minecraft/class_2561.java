// Stand-in for Minecraft 1.21 Text (class_2561): only what the desert mod calls.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String string) { return new class_5250(string, false); }
    static class_5250 method_43471(String key) { return new class_5250(key, true); }
    String getString();
}
