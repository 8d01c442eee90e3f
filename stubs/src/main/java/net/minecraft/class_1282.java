// Stand-in for Minecraft 1.21 DamageSource (class_1282): only what the desert mod calls.
package net.minecraft;

public class class_1282 {
    protected class_1282() {}
    public class_1282(class_6880<class_8110> type) {}
    public class_1282(class_6880<class_8110> type, class_1297 attacker) {}
    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {}
    public class_1282(class_6880<class_8110> type, class_243 position) {}
    public boolean method_48789(class_6862<class_8110> tag) { return false; }
    public class_6880<class_8110> method_48793() { return null; }
    public boolean method_49708(class_5321<class_8110> typeKey) { return false; }
    public class_243 method_5510() { return null; }
    public boolean method_5514() { return false; }
    public class_1297 method_5526() { return null; }
    public class_1297 method_5529() { return null; }
    public boolean method_60489() { return false; }
}
