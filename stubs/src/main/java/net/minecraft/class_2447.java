// Stand-in for Minecraft 1.21 ShapedRecipeJsonBuilder (class_2447): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * method_10429 drops its criterion, and method_17972 writes no advancement. It also checks neither
 * that the pattern and keys match nor that a criterion exists, both of which the game's builder
 * enforces by throwing.
 */
public class class_2447 implements class_5797 {
    private final class_7800 category;
    private final class_1792 output;
    private final int count;
    private final java.util.List<String> pattern = new java.util.ArrayList<>();
    private final java.util.Map<Character, class_1856> inputs = new java.util.LinkedHashMap<>();
    public class_2447(class_7800 category, class_1935 output, int count) { this.category = category; this.output = output.method_8389(); this.count = count; }
    public class_2447 method_10429(String name, class_175 criterion) { return this; }
    public class_2447 method_10434(Character c, class_1935 item) { inputs.put(c, class_1856.method_8091(item)); return this; }
    public static class_2447 method_10436(class_7800 category, class_1935 output, int count) { return new class_2447(category, output, count); }
    public class_2447 method_10439(String row) { pattern.add(row); return this; }
    public class_1792 getOutputItem() { return output; }
    /** vanilla 1.21's crafting_shaped recipe */
    public void method_17972(class_8790 exporter, class_2960 recipeId) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.addProperty("category", switch (category) { case field_40634 -> "building"; });
        JsonObject key = new JsonObject();
        inputs.forEach((c, ingredient) -> key.add(String.valueOf(c), ingredient.toJson()));
        json.add("key", key);
        JsonArray rows = new JsonArray();
        pattern.forEach(rows::add);
        json.add("pattern", rows);
        json.add("result", result(output, count));
        exporter.acceptJson(recipeId, json);
    }
    /** a recipe's result stack, as 1.21 encodes it */
    static JsonObject result(class_1792 item, int count) { JsonObject result = new JsonObject(); result.addProperty("count", count); result.addProperty("id", class_7923.field_41178.method_10221(item).toString()); return result; }
}
