// Stand-in for Minecraft 1.21 MultipartBlockStateSupplier (class_4922): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonObject;

public class class_4922 implements class_4917 {
    private final class_2248 block;
    private final com.google.gson.JsonArray parts = new com.google.gson.JsonArray();
    private class_4922(class_2248 block) { this.block = block; }
    public static class_4922 method_25758(class_2248 block) { return new class_4922(block); }
    public class_4922 method_25760(class_4918 when, class_4935 variant) { JsonObject part = new JsonObject(); part.add("when", when.get()); part.add("apply", variant.json); parts.add(part); return this; }
    public class_4922 method_25763(class_4935 variant) { JsonObject part = new JsonObject(); part.add("apply", variant.json); parts.add(part); return this; }
    public class_2248 getBlock() { return block; }
    public com.google.gson.JsonElement get() { JsonObject json = new JsonObject(); json.add("multipart", parts); return json; }
}
