// Stand-in for Minecraft 1.21 LootTable (class_52): only what the desert mod calls, evaluated from the table's data.
package net.minecraft;

@SuppressWarnings("unchecked")
public class class_52 {
    // each pool: its rolls, each a weighted pick among its entries' choices (item, tag, empty), then the functions (set_count, explosion_decay) of the entry, pool and table
    public it.unimi.dsi.fastutil.objects.ObjectArrayList<class_1799> method_51878(class_8567 parameters) {
        it.unimi.dsi.fastutil.objects.ObjectArrayList<class_1799> out = new it.unimi.dsi.fastutil.objects.ObjectArrayList<>();
        // The world's random is always used here, where Minecraft uses the table's random sequence
        // when it has one. Bonus rolls and luck-based quality are ignored.
        class_5819 random = parameters.world.method_8409();
        for (java.util.Map<String, Object> pool : list(data, "pools")) {
            if (!test(pool, parameters, random)) continue;
            for (int roll = number(pool.get("rolls"), random); roll > 0; roll--) {
                java.util.List<java.util.List<class_1799>> choices = new java.util.ArrayList<>();
                java.util.List<java.util.Map<String, Object>> entries = new java.util.ArrayList<>();
                int total = 0;
                // Entry types other than item, tag and empty give no choices here and drop out,
                // where Minecraft also handles alternatives, groups, sequences and others.
                for (java.util.Map<String, Object> entry : list(pool, "entries")) if (test(entry, parameters, random) && weight(entry) > 0) for (java.util.List<class_1799> choice : choices(entry)) { choices.add(choice); entries.add(entry); total += weight(entry); }
                if (choices.isEmpty()) continue;
                int i = 0;
                if (choices.size() > 1) for (int pick = random.method_43048(total); (pick -= weight(entries.get(i))) >= 0; i++) { }
                for (class_1799 stack : choices.get(i)) { apply(entries.get(i), stack, parameters, random); apply(pool, stack, parameters, random); apply(data, stack, parameters, random); out.add(stack); }
            }
        }
        return out;
    }
    private final java.util.Map<String, Object> data;
    public class_52() { this(java.util.Map.of()); }
    // host-internal: from the plain data of data/<namespace>/loot_table/<path>.json
    public class_52(java.util.Map<String, Object> data) { this.data = data; }
    private static java.util.List<java.util.Map<String, Object>> list(java.util.Map<String, Object> map, String key) { return (java.util.List<java.util.Map<String, Object>>) map.getOrDefault(key, java.util.List.of()); }
    private static int weight(java.util.Map<String, Object> entry) { return entry.containsKey("weight") ? ((Number) entry.get("weight")).intValue() : 1; }
    // what an entry can give: an item; a tag's items, all at once or one choice each ("expand"); nothing
    private static java.util.List<java.util.List<class_1799>> choices(java.util.Map<String, Object> entry) {
        String type = class_2960.method_12829((String) entry.get("type")).toString();
        java.util.List<java.util.List<class_1799>> out = new java.util.ArrayList<>();
        if (type.equals("minecraft:item")) out.add(new java.util.ArrayList<>(java.util.List.of(new class_1799(class_7923.field_41178.method_10223(class_2960.method_12829((String) entry.get("name")))))));
        else if (type.equals("minecraft:empty")) out.add(new java.util.ArrayList<>());
        else if (type.equals("minecraft:tag")) {
            class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, class_2960.method_12829((String) entry.get("name")));
            java.util.List<class_1799> all = new java.util.ArrayList<>();
            for (class_1792 item : class_7923.field_41178) if (item.method_40131().method_40220(tag)) all.add(new class_1799(item));
            if (Boolean.TRUE.equals(entry.get("expand"))) for (class_1799 stack : all) out.add(new java.util.ArrayList<>(java.util.List.of(stack))); else out.add(all);
        }
        return out;
    }
    private static void apply(java.util.Map<String, Object> owner, class_1799 stack, class_8567 parameters, class_5819 random) {
        for (java.util.Map<String, Object> function : list(owner, "functions")) {
            String type = class_2960.method_12829((String) function.get("function")).toString();
            // Functions other than set_count and explosion_decay are skipped here, unlike
            // Minecraft, which applies every function type it defines.
            if (!test(function, parameters, random)) continue;
            if (type.equals("minecraft:set_count")) stack.method_7939((Boolean.TRUE.equals(function.get("add")) ? stack.method_7947() : 0) + number(function.get("count"), random));
            // each item survives an explosion with a chance of one in its radius
            else if (type.equals("minecraft:explosion_decay") && parameters.parameters.get(class_181.field_1225) instanceof Float radius) { int kept = 0; for (int i = stack.method_7947(); i > 0; i--) if (random.method_43057() <= 1.0F / radius) kept++; stack.method_7939(kept); }
        }
    }
    private static boolean test(java.util.Map<String, Object> owner, class_8567 parameters, class_5819 random) {
        for (java.util.Map<String, Object> condition : list(owner, "conditions")) {
            String type = class_2960.method_12829((String) condition.get("condition")).toString();
            // Condition types not checked here pass, where Minecraft evaluates each of its
            // condition types.
            if (type.equals("minecraft:random_chance") && random.method_43057() >= number(condition.get("chance"))) return false;
            if (type.equals("minecraft:survives_explosion") && parameters.parameters.get(class_181.field_1225) instanceof Float radius && random.method_43057() > 1.0F / radius) return false;
            // the broken block and the exact values of the properties named
            if (type.equals("minecraft:block_state_property")) {
                if (!(parameters.parameters.get(class_181.field_1224) instanceof class_2680 state) || !class_7923.field_41175.method_10221(state.method_26204()).equals(class_2960.method_12829((String) condition.get("block")))) return false;
                java.util.Map<String, Object> properties = (java.util.Map<String, Object>) condition.getOrDefault("properties", java.util.Map.of());
                // Only exact string values match here, so a min/max range, which Minecraft's state
                // predicate accepts, never equals and fails.
                for (class_2769<?> property : state.method_26204().method_9595().method_11659()) if (properties.containsKey(property.method_11899()) && !properties.get(property.method_11899()).equals(class_2769.valueName(state.method_11654(property)))) return false;
            }
        }
        return true;
    }
    // number providers: a constant (a number, or "minecraft:constant"), "minecraft:uniform" (the type left out) and "minecraft:binomial"
    private static int number(Object value, class_5819 random) {
        if (!(value instanceof java.util.Map<?, ?> provider)) return Math.round(number(value));
        String type = class_2960.method_12829((String) ((java.util.Map<String, Object>) provider).getOrDefault("type", "uniform")).toString();
        if (type.equals("minecraft:uniform")) { int min = number(provider.get("min"), random), max = number(provider.get("max"), random); return max < min ? min : random.method_39332(min, max); }
        if (type.equals("minecraft:binomial")) { int n = number(provider.get("n"), random), count = 0; float p = number(provider.get("p")); for (int i = 0; i < n; i++) if (random.method_43057() < p) count++; return count; }
        return Math.round(number(provider));
    }
    private static float number(Object value) { return value instanceof Number n ? n.floatValue() : ((Number) ((java.util.Map<String, Object>) value).get("value")).floatValue(); }

    public static class class_53 {
        public class_53() {}
        final com.google.gson.JsonArray pools = new com.google.gson.JsonArray();
    }
}
