// Stand-in for Minecraft 1.21 BlockLootTableGenerator (class_7788): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public abstract class class_7788 {
    private final java.util.Map<class_2960, class_52.class_53> lootTables = new java.util.LinkedHashMap<>();
    protected class_7788() {}
    /**
     * All three arguments are ignored here. In Minecraft, explosion-immune items skip explosion
     * decay and survives-explosion conditions, but this stub adds those to every block.
     */
    public class_7788(java.util.Set<class_1792> explosionImmuneItems, class_7699 requiredFeatures, class_7225.class_7874 registryLookup) {}
    public void method_10379() {  }
    /** vanilla's slabDrops: the slab, two of it when the slab is double, decayed by explosions */
    public class_52.class_53 method_45980(class_2248 slab) {
        JsonObject properties = new JsonObject();
        properties.addProperty(class_2482.field_11501.method_11899(), class_2771.field_12682.method_15434());
        JsonObject isDouble = new JsonObject();
        isDouble.addProperty("condition", "minecraft:block_state_property");
        isDouble.addProperty("block", class_7923.field_41175.method_10221(slab).toString());
        isDouble.add("properties", properties);
        JsonObject setCount = new JsonObject();
        setCount.addProperty("function", "minecraft:set_count");
        setCount.addProperty("count", 2.0f);
        setCount.addProperty("add", false);
        setCount.add("conditions", list(isDouble));
        JsonObject explosionDecay = new JsonObject();
        explosionDecay.addProperty("function", "minecraft:explosion_decay");
        JsonObject entry = itemEntry(slab);
        entry.add("functions", list(setCount, explosionDecay));
        return table(entry);
    }
    public void method_45988(class_2248 block, class_52.class_53 lootTable) { lootTables.put(class_7923.field_41175.method_10221(block).method_45138("blocks/"), lootTable); }
    /** vanilla's drops: the block's item, when it survives the explosion */
    public void method_46025(class_2248 block) {
        JsonObject survivesExplosion = new JsonObject();
        survivesExplosion.addProperty("condition", "minecraft:survives_explosion");
        class_52.class_53 lootTable = table(itemEntry(block));
        lootTable.pools.get(0).getAsJsonObject().add("conditions", list(survivesExplosion));
        method_45988(block, lootTable);
    }
    /** vanilla's accept: generate, then hand over each block's table as JSON, with its random sequence */
    public void accept(java.util.function.BiConsumer<class_2960, JsonObject> exporter) { method_10379(); lootTables.forEach((id, lootTable) -> { JsonObject json = new JsonObject(); json.add("pools", lootTable.pools); json.addProperty("random_sequence", id.toString()); exporter.accept(id, json); }); }
    private static JsonObject itemEntry(class_2248 block) { JsonObject entry = new JsonObject(); entry.addProperty("type", "minecraft:item"); entry.addProperty("name", class_7923.field_41178.method_10221(block.method_8389()).toString()); return entry; }
    private static class_52.class_53 table(JsonObject entry) { JsonObject pool = new JsonObject(); pool.addProperty("rolls", 1.0f); pool.addProperty("bonus_rolls", 0.0f); pool.add("entries", list(entry)); class_52.class_53 lootTable = new class_52.class_53(); lootTable.pools.add(pool); return lootTable; }
    private static JsonArray list(JsonObject... elements) { JsonArray array = new JsonArray(); for (JsonObject element : elements) array.add(element); return array; }
}
