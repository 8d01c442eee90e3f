// Stand-in for Minecraft 1.21 VariantSetting (class_4938): only what the desert mod calls.
package net.minecraft;

public class class_4938<T> {
    final String key;
    final java.util.function.Function<T, com.google.gson.JsonElement> writer;
    public class_4938(String key, java.util.function.Function<T, com.google.gson.JsonElement> writer) { this.key = key; this.writer = writer; }
}
