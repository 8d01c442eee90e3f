// Stand-in for Minecraft 1.21 ReloadableRegistries (class_9383): only what the desert mod calls.
package net.minecraft;

public class class_9383 {
    public class_9383() {}

    public static class class_9385 {
        /**
         * A missing key gives a new empty table on each call, not the game's single shared one.
         */
        public class_52 method_58295(class_5321<class_52> key) { class_52 table = registryManager.method_30530(class_7924.field_50079).method_10223(key.method_29177()); return table != null ? table : new class_52(); }
        private final class_5455 registryManager;
        public class_9385(class_5455 registryManager) { this.registryManager = registryManager; }
        public class_9385() { this(new class_5455() { }); }
    }
}
