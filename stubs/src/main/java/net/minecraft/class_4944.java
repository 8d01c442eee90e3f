// Stand-in for Minecraft 1.21 TextureMap (class_4944): only what the desert mod calls.
package net.minecraft;

public class class_4944 {
    private final java.util.Map<class_4945, class_2960> entries = new java.util.HashMap<>();
    public class_4944() {}
    public class_4944 method_25868(class_4945 key, class_2960 id) { entries.put(key, id); return this; }
    public static class_4944 method_25873(class_2248 block, class_2248 top) { return new class_4944().method_25868(class_4945.PANE, class_4941.blockModelId(block, "")).method_25868(class_4945.EDGE, class_4941.blockModelId(top, "_top")); }
    public static class_4944 method_25875(class_2960 id) { return new class_4944().method_25868(class_4945.ALL, id); }
    public static class_4944 method_25911(class_2248 block) { return new class_4944().method_25868(class_4945.field_23006, class_4941.blockModelId(block, "")); }
    /** the texture put for a key, else for the nearest of its parent keys (vanilla's getTexture) */
    class_2960 texture(class_4945 key) { for (class_4945 k = key; k != null; k = k.parent) if (entries.containsKey(k)) return entries.get(k); return null; }
}
