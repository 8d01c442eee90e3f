// Stand-in for Minecraft 1.21 Enchantment (class_1887): only what the desert mod calls, read from the enchantment's data.
package net.minecraft;

public class class_1887 {
    public boolean method_8192(class_1799 stack) { for (String item : supportedItems) if (item.startsWith("#") ? stack.method_31573(class_6862.method_40092(class_7924.field_41197, class_2960.method_12829(item.substring(1)))) : class_2960.method_12829(item).equals(class_7923.field_41178.method_10221(stack.method_7909()))) return true; return false; }
    private final java.util.List<String> supportedItems;
    final java.util.Set<class_1304> slots = java.util.EnumSet.noneOf(class_1304.class);
    private final java.util.List<PostAttack> postAttack = new java.util.ArrayList<>();
    private record PostAttack(String enchanted, String affected, class_9721 effect) {}
    // host-internal: from the plain data of data/<namespace>/enchantment/<path>.json; each post_attack effect is decoded by the codec of its type
    @SuppressWarnings("unchecked") public class_1887(java.util.Map<String, Object> data) {
        Object items = data.get("supported_items");
        supportedItems = items instanceof String item ? java.util.List.of(item) : (java.util.List<String>) items;
        for (String slot : (java.util.List<String>) data.get("slots")) for (class_1304 s : class_1304.values()) if (slot.equals("any") || slot.equals(name(s)) || slot.equals("hand") && (s == class_1304.field_6173 || s == class_1304.field_6171) || slot.equals("armor") && s != class_1304.field_6173 && s != class_1304.field_6171) slots.add(s);
        java.util.Map<String, Object> effects = (java.util.Map<String, Object>) data.getOrDefault("effects", java.util.Map.of());
        // Only minecraft:post_attack entries are read. Their requirements conditions are ignored,
        // so each effect fires on every hit, whereas the public class checks them. An effect type
        // with no registered codec is dropped silently instead of failing the load.
        for (java.util.Map<String, Object> entry : (java.util.List<java.util.Map<String, Object>>) effects.getOrDefault("minecraft:post_attack", java.util.List.of())) {
            java.util.Map<String, Object> effect = (java.util.Map<String, Object>) entry.get("effect");
            com.mojang.serialization.MapCodec<? extends class_9721> codec = class_7923.field_51834.method_10223(class_2960.method_12829((String) effect.get("type")));
            if (codec != null) postAttack.add(new PostAttack((String) entry.get("enchanted"), (String) entry.get("affected"), codec.decode(effect)));
        }
    }
    private static String name(class_1304 slot) { return slot == class_1304.field_6173 ? "mainhand" : slot == class_1304.field_6171 ? "offhand" : slot == class_1304.field_6166 ? "feet" : slot == class_1304.field_6172 ? "legs" : slot == class_1304.field_6174 ? "chest" : "head"; }
    // the post_attack effects whose enchanted party is the given one ("attacker" or "victim"), on the party they affect
    void postAttack(class_3218 world, int level, class_9699 context, String enchanted, class_1297 victim, class_1282 source) { for (PostAttack p : postAttack) if (p.enchanted().equals(enchanted)) { class_1297 affected = p.affected().equals("attacker") ? source.method_5529() : p.affected().equals("damaging_entity") ? source.method_5526() : victim; if (affected != null) p.effect().method_60220(world, level, context, affected, affected.method_19538()); } }
}
