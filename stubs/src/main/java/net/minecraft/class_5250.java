// Stand-in for Minecraft 1.21 MutableText (class_5250): only what the desert mod calls.
package net.minecraft;

public class class_5250 implements class_2561 {
    public class_5250() {}
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27692(class_124 formatting) { style.add(formatting); return this; }
    public class_5250 method_27693(String string) { return method_10852(class_2561.method_43470(string)); }
    private final StringBuilder text = new StringBuilder();
    /**
     * A translatable text gives its key here, where Minecraft gives the string its language maps
     * the key to.
     */
    public String getString() { StringBuilder text = new StringBuilder(content); for (class_2561 sibling : siblings) text.append(sibling.getString()); return text.toString(); }
    private String content = "";
    private boolean translatable;
    private final java.util.List<class_2561> siblings = new java.util.ArrayList<>();
    private final java.util.Set<class_124> style = java.util.EnumSet.noneOf(class_124.class);
    class_5250(String content, boolean translatable) { this.content = content; this.translatable = translatable; }
    @Override public String toString() { return (translatable ? "translation{key='" : "literal{") + content + (translatable ? "'}" : "}") + (style.isEmpty() ? "" : ", style=" + style) + (siblings.isEmpty() ? "" : ", siblings=" + siblings); }
}
