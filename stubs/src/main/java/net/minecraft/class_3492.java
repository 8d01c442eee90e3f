// Stand-in for Minecraft 1.21 StructurePlacementData (class_3492): only what the desert mod calls.
package net.minecraft;

public class class_3492 {
    public class_3492() {}
    public class_3492 method_15119(class_2338 p0) { return null; }
    public class_3499.class_5162 method_15121(java.util.List<class_3499.class_5162> infoLists, class_2338 pos) { return null; }
    public class_3492 method_15123(class_2470 p0) { return null; }
}
