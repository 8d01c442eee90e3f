// Stand-in for Minecraft 1.21 StonecuttingRecipeJsonBuilder (class_3981): only what the desert mod calls.
package net.minecraft;

public class class_3981 implements class_5797 {
    private final class_1856 input;
    private final class_1792 output;
    private final int count;
    private class_3981(class_1856 input, class_1935 output, int count) { this.input = input; this.output = output.method_8389(); this.count = count; }
    public static class_3981 method_17968(class_1856 input, class_7800 category, class_1935 output) { return method_17969(input, category, output, 1); }
    public static class_3981 method_17969(class_1856 input, class_7800 category, class_1935 output, int count) { return new class_3981(input, output, count); }
    /**
     * The criterion is ignored: no advancement is exported and none is required, unlike Minecraft,
     * which throws without one.
     */
    public class_3981 method_17970(String name, class_175 criterion) { return this; }
    public class_1792 getOutputItem() { return output; }
    /** vanilla 1.21's stonecutting recipe */
    public void method_17972(class_8790 exporter, class_2960 recipeId) { com.google.gson.JsonObject json = new com.google.gson.JsonObject(); json.addProperty("type", "minecraft:stonecutting"); json.add("ingredient", input.toJson()); json.add("result", class_2447.result(output, count)); exporter.acceptJson(recipeId, json); }
}
