// Stand-in for Minecraft 1.21 MutableText (class_5250): only what the desert mod calls.
package net.minecraft;

public class class_5250 implements class_2561 {
    public class_5250() {}
    public class_5250 method_10852(class_2561 text) { this.text.append(text.getString()); return this; }
    public class_5250 method_27692(class_124 formatting) { return this; }
    public class_5250 method_27693(String string) { text.append(string); return this; }
    private final StringBuilder text = new StringBuilder();
    public String getString() { return text.toString(); }
}
