// Stand-in for Minecraft 1.21 AttributeContainer (class_5131): only what the desert mod calls.
package net.minecraft;

public class class_5131 {
    public class_5131() {}
    public class_1324 method_45329(class_6880<class_1320> attribute) { return null; }
    public boolean method_45330(class_6880<class_1320> attribute, class_2960 id) { return false; }
    public void method_59932(com.google.common.collect.Multimap p0) {  }
}
