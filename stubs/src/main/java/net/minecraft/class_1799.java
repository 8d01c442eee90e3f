// Stand-in for Minecraft 1.21 ItemStack (class_1799): only what the desert mod calls.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((Void) null);
    public boolean method_31573(class_6862<class_1792> tag) { return method_7909().method_40131().method_40220(tag); }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    public class_1799 method_46651(int count) { if (method_7960()) return field_8037; class_1799 stack = method_56701(item, count); return stack; }
    public class_1799 method_56701(class_1935 item, int count) { if (method_7960()) return field_8037; class_1799 stack = new class_1799(item, count); stack.damage = damage; stack.changes.putAll(changes); stack.enchantments.putAll(enchantments); stack.storedEnchantments.putAll(storedEnchantments); return stack; }
    /**
     * Minecraft also encodes the stack's components; this stub writes only id and count.
     */
    public class_2520 method_57358(class_7225.class_7874 registries) { class_2487 nbt = new class_2487(); nbt.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909()))); nbt.method_10569("count", method_7947()); return nbt; }
    public class_9326 method_57380() { java.util.Map<class_9331<?>, java.util.Optional<?>> all = new java.util.HashMap<>(changes); if (!storedEnchantments.isEmpty()) all.put(class_9334.field_49643, java.util.Optional.of(new class_9304(storedEnchantments))); return new class_9326(all); }
    public class_9304 method_58657() { return new class_9304(enchantments); }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public String method_7922() { return method_7909().method_7876(); }
    public class_1814 method_7932() { return method_7909().rarity; }
    public void method_7934(int amount) { method_7939(count - amount); }
    public int method_7936() { return method_7909().maxDamage; }
    public void method_7939(int count) { this.count = count; }
    public boolean method_7946() { return method_7909().maxCount > 1 && (!method_7963() || damage == 0); }
    public int method_7947() { return method_7960() ? 0 : count; }
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    public boolean method_7963() { return !method_7960() && method_7909().maxDamage > 0; }
    public class_2561 method_7964() { java.util.Optional<?> name = changes.get(class_9334.field_49631); return name != null && name.isPresent() ? (class_2561) name.get() : method_7909().method_7848(); }
    /**
     * Unlike Minecraft, Unbreaking is not applied and no break event or sound follows when the
     * stack runs out of durability.
     */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) { if (!method_7963() || (entity instanceof class_1657 player && player.method_7337())) return; int i = damage + amount; method_7974(i); if (i >= method_7936()) { method_7934(1); method_7974(0); } }
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }
    public void method_7978(class_6880<class_1887> enchantment, int level) { if (level > 0) (method_31574(class_1802.field_8598) ? storedEnchantments : enchantments).merge(enchantment, Math.min(level, 255), Math::max); }
    private final class_1792 item;
    private int count;
    private int damage;
    private final java.util.Map<class_9331<?>, java.util.Optional<?>> changes = new java.util.HashMap<>();
    private final java.util.Map<class_6880<class_1887>, Integer> enchantments = new java.util.LinkedHashMap<>();
    private final java.util.Map<class_6880<class_1887>, Integer> storedEnchantments = new java.util.LinkedHashMap<>();
    /* empty= */ private class_1799(Void empty) { this.item = null; }
    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = count; }
    /* by_entry_count= */ public class_1799(class_6880<class_1792> item, int count) { this(item.comp_349(), count); }
    /* by_entry= */ public class_1799(class_6880<class_1792> item) { this(item.comp_349(), 1); }
    @Override public String toString() { return method_7947() + " " + method_7909(); }
    public int method_7919() { return damage; }
}
