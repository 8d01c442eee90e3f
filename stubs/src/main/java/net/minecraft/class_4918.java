// Stand-in for Minecraft 1.21 When (class_4918): only what the desert mod calls.
package net.minecraft;

public interface class_4918 extends java.util.function.Supplier<com.google.gson.JsonElement> {
    static class_4918.class_4921 method_25744() { return new class_4921(); }

    public static class class_4921 implements class_4918 {
        private final com.google.gson.JsonObject properties = new com.google.gson.JsonObject();
        public class_4921() {}
        public <T extends Comparable<T>> class_4918.class_4921 method_25751(class_2769<T> property, T value) { return set(property.method_11899(), class_2769.valueName(value)); }
        /**
         * A repeated property overwrites here; vanilla throws IllegalStateException instead.
         */
        class_4918.class_4921 set(String property, String value) { properties.addProperty(property, value); return this; }
        public com.google.gson.JsonElement get() { return properties; }
    }
}
