// Stand-in for Minecraft 1.21 BlockLootTableGenerator (class_7788): only what the desert mod calls.
package net.minecraft;

public abstract class class_7788 {
    protected class_7788() {}
    public class_7788(java.util.Set<class_1792> explosionImmuneItems, class_7699 requiredFeatures, class_7225.class_7874 registryLookup) {}
    public void method_10379() {  }
    public class_52.class_53 method_45980(class_2248 p0) { return null; }
    public void method_45988(class_2248 p0, class_52.class_53 p1) {  }
    public void method_46025(class_2248 p0) {  }
}
