// Stand-in for Minecraft 1.21 Item (class_1792): only what the desert mod calls.
package net.minecraft;

public class class_1792 implements class_1935, net.fabricmc.fabric.api.item.v1.FabricItem {
    protected class_1792() {}
    public class_1792(class_1792.class_1793 settings) {}
    public static class_2960 field_8001;
    public static class_2960 field_8006;
    public class_3414 method_21830() { return null; }
    public class_3414 method_21831() { return null; }
    public class_6880.class_6883<class_1792> method_40131() { return null; }
    public float method_58404(class_1799 p0, class_2680 p1) { return 0; }
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return null; }
    public int method_7837() { return 0; }
    public class_9285 method_7844() { return null; }
    public class_1269 method_7847(class_1799 p0, class_1657 p1, class_1309 p2, class_1268 p3) { return null; }
    public class_2561 method_7848() { return null; }
    public void method_7851(class_1799 stack, class_1792.class_9635 context, java.util.List<class_2561> tooltip, class_1836 type) { }
    public class_1839 method_7853(class_1799 p0) { return null; }
    public class_1799 method_7854() { return null; }
    public class_1799 method_7861(class_1799 p0, class_1937 p1, class_1309 p2) { return null; }
    public boolean method_7870(class_1799 p0) { return false; }
    public class_3965 method_7872(class_1937 p0, class_1657 p1, class_3959.class_242 p2) { return null; }
    public boolean method_7873(class_1799 p0, class_1309 p1, class_1309 p2) { return false; }
    public String method_7876() { return null; }
    public boolean method_7878(class_1799 p0, class_1799 p1) { return false; }
    public boolean method_7879(class_1799 p0, class_1937 p1, class_2680 p2, class_2338 p3, class_1309 p4) { return false; }
    public class_1269 method_7884(class_1838 p0) { return null; }
    public boolean method_7886(class_1799 p0) { return false; }
    public class_1792 method_8389() { return this; }

    public static class class_1793 {
        public class_1793() {}
        public class_1792.class_1793 method_7889(int maxCount) { return this; }
        public class_1792.class_1793 method_7895(int maxDamage) { return this; }
        public class_1792.class_1793 method_7894(class_1814 rarity) { return this; }
        public class_1792.class_1793 method_19265(class_4174 foodComponent) { return this; }
    }

    public interface class_9635 {
    }
}
