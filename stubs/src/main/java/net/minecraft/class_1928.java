// Stand-in for Minecraft 1.21 GameRules (class_1928): only what the desert mod calls.
package net.minecraft;

public final class class_1928 {
    public class_1928() {}
    public static class_1928.class_4313<class_1928.class_4310> field_19390;
    public static class_1928.class_4313<class_1928.class_4310> field_19392;
    public static class_1928.class_4313<class_1928.class_4312> field_19399;
    public <T extends class_1928.class_4315<T>> T method_20746(class_1928.class_4313<T> key) { return null; }

    public static class class_4310 extends class_1928.class_4315<class_1928.class_4310> {
        public class_4310() {}
        public boolean method_20753() { return false; }
    }

    public static class class_4312 extends class_1928.class_4315<class_1928.class_4312> {
        public class_4312() {}
        public int method_20763() { return 0; }
    }

    public static final class class_4313<T extends class_1928.class_4315<T>> {
        public class_4313() {}
    }

    public static abstract class class_4315<T extends class_1928.class_4315<T>> {
        public class_4315() {}
    }
}
