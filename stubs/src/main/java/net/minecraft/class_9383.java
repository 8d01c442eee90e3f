// Stand-in for Minecraft 1.21 ReloadableRegistries (class_9383): only what the desert mod calls.
package net.minecraft;

public class class_9383 {
    public class_9383() {}

    public static class class_9385 {
        public class_9385() {}
        public class_52 method_58295(class_5321<class_52> key) { return null; }
    }
}
