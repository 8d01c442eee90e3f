// Stand-in for Minecraft 1.21 StructurePlacementData (class_3492): only what the desert mod calls.
package net.minecraft;

public class class_3492 {
    public class_3492() {}
    public class_3492 method_15119(class_2338 position) { this.position = position; return this; }
    /**
     * An empty list gives empty infos instead of throwing as Minecraft does, and the palette pick
     * differs.
     */
    public class_3499.class_5162 method_15121(java.util.List<class_3499.class_5162> infoLists, class_2338 pos) { if (infoLists.isEmpty()) return new class_3499.class_5162(java.util.List.of()); return infoLists.get(new java.util.Random(31L * (31L * pos.method_10263() + pos.method_10264()) + pos.method_10260()).nextInt(infoLists.size())); }
    public class_3492 method_15123(class_2470 rotation) { this.rotation = rotation; return this; }
    class_2338 position = class_2338.field_10980;
    class_2470 rotation = class_2470.field_11467;
    final java.util.List<class_3491> processors = new java.util.ArrayList<>();
}
