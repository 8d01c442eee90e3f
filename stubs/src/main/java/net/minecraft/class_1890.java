// Stand-in for Minecraft 1.21 EnchantmentHelper (class_1890): only what the desert mod calls.
package net.minecraft;

public class class_1890 {
    public class_1890() {}
    public static void method_60107(class_3218 world, class_1297 target, class_1282 damageSource) { if (target instanceof class_1309 victim) postAttack(world, victim, "victim", target, damageSource); if (damageSource.method_5529() instanceof class_1309 attacker) postAttack(world, attacker, "attacker", target, damageSource); }
    // the post_attack effects of the enchantments on each of the party's equipped stacks whose slots match
    private static void postAttack(class_3218 world, class_1309 party, String enchanted, class_1297 target, class_1282 source) { for (class_1304 slot : class_1304.values()) { class_1799 stack = party.method_6118(slot); if (stack.method_7960()) continue; class_9699 context = new class_9699(stack, slot, party, item -> { }); for (java.util.Map.Entry<class_6880<class_1887>, Integer> e : stack.method_58657().enchantments.entrySet()) { class_1887 enchantment = e.getKey().comp_349(); if (enchantment != null && enchantment.slots.contains(slot)) enchantment.postAttack(world, e.getValue(), context, enchanted, target, source); } } }
    /**
     * Returns the base damage unchanged, whereas the public class applies the damage effects of
     * the stack's enchantments, such as sharpness.
     */
    public static float method_60120(class_3218 world, class_1799 stack, class_1297 target, class_1282 damageSource, float baseDamage) { return baseDamage; }
    public static int method_8203(class_6880<class_1887> enchantment, class_1309 entity) { int max = 0; for (class_1304 slot : class_1304.values()) { class_1799 stack = entity.method_6118(slot); if (stack != null) max = Math.max(max, method_8225(enchantment, stack)); } return max; }
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) { return stack.method_58657().method_57536(enchantment); }
}
