// Stand-in for Minecraft 1.21 ItemStack (class_1799): only what the desert mod calls.
package net.minecraft;

public final class class_1799 {
    protected class_1799() {}
    public class_1799(class_1935 item) {}
    public class_1799(class_1935 item, int count) {}
    public class_1799(class_6880<class_1792> item, int count) {}
    public class_1799(class_6880<class_1792> item) {}
    public static class_1799 field_8037;
    public boolean method_31573(class_6862<class_1792> tag) { return false; }
    public boolean method_31574(class_1792 p0) { return false; }
    public class_1799 method_46651(int p0) { return null; }
    public class_1799 method_56701(class_1935 p0, int p1) { return null; }
    public class_2520 method_57358(class_7225.class_7874 registries) { return null; }
    public class_9326 method_57380() { return null; }
    public class_9304 method_58657() { return null; }
    public class_1792 method_7909() { return null; }
    public String method_7922() { return null; }
    public class_1814 method_7932() { return null; }
    public void method_7934(int p0) {  }
    public int method_7936() { return 0; }
    public void method_7939(int p0) {  }
    public boolean method_7946() { return false; }
    public int method_7947() { return 0; }
    public boolean method_7960() { return false; }
    public boolean method_7963() { return false; }
    public class_2561 method_7964() { return null; }
    public void method_7970(int p0, class_1309 p1, class_1304 p2) {  }
    public void method_7974(int p0) {  }
    public void method_7978(class_6880<class_1887> enchantment, int level) { }
}
