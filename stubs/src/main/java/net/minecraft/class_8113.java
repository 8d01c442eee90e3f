// Stand-in for Minecraft 1.21 DisplayEntity (class_8113): only what the desert mod calls.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    protected class_8113() {}
    public class_8113(class_1299<?> type, class_1937 world) {}
    public void method_48846(class_8104 p0) {  }
    public void method_48849(class_4590 p0) {  }

    public static class class_8115 extends class_8113 {
        protected class_8115() {}
        public class_8115(class_1299<?> type, class_1937 world) {}
        public void method_48883(class_2680 p0) {  }
        public class_2680 method_48884() { return null; }
    }
}
