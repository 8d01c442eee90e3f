// Stand-in for Minecraft 1.21 NbtCompound (class_2487): only what the desert mod calls.
package net.minecraft;

public class class_2487 implements class_2520 {
    public class_2487() {}
    public long method_10537(String p0) { return 0; }
    public void method_10538(String key, java.util.List<Long> values) { }
    public byte method_10540(String p0) { return 0; }
    public void method_10544(String p0, long p1) {  }
    public boolean method_10545(String p0) { return false; }
    public void method_10548(String p0, float p1) {  }
    public int method_10550(String p0) { return 0; }
    public void method_10551(String p0) {  }
    public class_2499 method_10554(String p0, int p1) { return null; }
    public void method_10556(String p0, boolean p1) {  }
    public String method_10558(String p0) { return null; }
    public class_2487 method_10562(String p0) { return null; }
    public long[] method_10565(String p0) { return null; }
    public class_2520 method_10566(String p0, class_2520 p1) { return null; }
    public void method_10569(String p0, int p1) {  }
    public boolean method_10573(String p0, int p1) { return false; }
    public void method_10575(String p0, short p1) {  }
    public boolean method_10577(String p0) { return false; }
    public class_2520 method_10580(String p0) { return null; }
    public void method_10582(String p0, String p1) {  }
    public float method_10583(String p0) { return 0; }
    public void method_25927(String key, java.util.UUID value) { }
}
