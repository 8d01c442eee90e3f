// Stand-in for Minecraft 1.21 BlockStateVariant (class_4935): only what the desert mod calls.
package net.minecraft;

public class class_4935 {
    final com.google.gson.JsonObject json = new com.google.gson.JsonObject();
    public class_4935() {}
    public static class_4935 method_25824() { return new class_4935(); }
    public <T> class_4935 method_25828(class_4938<T> setting, T value) { json.add(setting.key, setting.writer.apply(value)); return this; }
    /** vanilla's toJson: one variant as an object, more as a list */
    static com.google.gson.JsonElement toJson(java.util.List<class_4935> variants) { if (variants.size() == 1) return variants.get(0).json; com.google.gson.JsonArray array = new com.google.gson.JsonArray(); variants.forEach(v -> array.add(v.json)); return array; }
}
