// Stand-in for Minecraft 1.21 MutableText (class_5250): only what the desert mod calls.
package net.minecraft;

public class class_5250 implements class_2561 {
    public class_5250() {}
    public class_5250 method_10852(class_2561 p0) { return null; }
    public class_5250 method_27692(class_124 p0) { return null; }
    public class_5250 method_27693(String p0) { return null; }
}
