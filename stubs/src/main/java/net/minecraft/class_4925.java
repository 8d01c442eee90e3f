// Stand-in for Minecraft 1.21 VariantsBlockStateSupplier (class_4925): only what the desert mod calls.
package net.minecraft;

public class class_4925 implements class_4917 {
    private final class_2248 block;
    private final java.util.Map<String, java.util.List<class_4935>> variants = new java.util.TreeMap<>();
    class_4925(class_2248 block) { this.block = block; }
    public static class_4925 method_25771(class_2248 block, class_4935... variants) { class_4925 supplier = new class_4925(block); for (class_4935 variant : variants) supplier.variant("", variant); return supplier; }
    /** a variant for the states that match the properties, written as "name=value,..." ("" for every state) */
    class_4925 variant(String properties, class_4935 variant) { variants.computeIfAbsent(properties, k -> new java.util.ArrayList<>()).add(variant); return this; }
    public class_2248 getBlock() { return block; }
    public com.google.gson.JsonElement get() { com.google.gson.JsonObject states = new com.google.gson.JsonObject(); variants.forEach((properties, list) -> states.add(properties, class_4935.toJson(list))); com.google.gson.JsonObject json = new com.google.gson.JsonObject(); json.add("variants", states); return json; }
}
