// Stand-in for Minecraft 1.21 Ingredient (class_1856): only what the desert mod calls.
package net.minecraft;

public class class_1856 {
    private final java.util.List<class_1792> items;
    private class_1856(java.util.List<class_1792> items) { this.items = items; }
    public static class_1856 method_8091(class_1935... items) { return new class_1856(java.util.Arrays.stream(items).map(class_1935::method_8389).toList()); }
    /** vanilla 1.21's encoding: {"item": id}, a list of them when there are more */
    com.google.gson.JsonElement toJson() { com.google.gson.JsonArray entries = new com.google.gson.JsonArray(); for (class_1792 item : items) { com.google.gson.JsonObject entry = new com.google.gson.JsonObject(); entry.addProperty("item", class_7923.field_41178.method_10221(item).toString()); entries.add(entry); } return entries.size() == 1 ? entries.get(0) : entries; }
}
