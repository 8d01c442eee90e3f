// Stand-in for Minecraft 1.21 MobEntity (class_1308): only what the desert mod calls.
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_8152, class_9460 {
    protected class_1308() {}
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) {}
    public class_1355 field_6185;
    public class_1408 field_6189;
    public class_1355 field_6201;
    public class_1335 field_6207;
    public boolean method_23734() { return false; }
    public class_1799 method_24523(class_1799 p0) { return null; }
    public static class_5132.class_5133 method_26828() { return null; }
    public <T extends class_1308> T method_29243(class_1299<T> entityType, boolean keepEquipment) { return null; }
    public class_1408 method_5942() { return null; }
    public class_1315 method_5943(class_5425 p0, class_1266 p1, class_3730 p2, class_1315 p3) { return null; }
    public void method_5959() {  }
    public class_1335 method_5962() { return null; }
    public void method_5964(class_5819 p0, class_1266 p1) {  }
    public class_1408 method_5965(class_1937 p0) { return null; }
    public void method_5966() {  }
    public boolean method_5974(double p0) { return false; }
    public void method_5975() {  }
    public boolean method_5987() { return false; }
    public class_1333 method_5988() { return null; }
    public class_1269 method_5992(class_1657 p0, class_1268 p1) { return null; }
    public void method_5980(class_1309 target) {}
}
