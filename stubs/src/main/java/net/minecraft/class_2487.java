// Stand-in for Minecraft 1.21 NbtCompound (class_2487): only what the desert mod calls.
package net.minecraft;

public class class_2487 implements class_2520 {
    public class_2487() {}
    public long method_10537(String key) { return method_10573(key, 99) ? ((class_2514) entries.get(key)).method_10702().longValue() : 0L; }
    public void method_10538(String key, java.util.List<Long> values) { entries.put(key, new class_2501(values.stream().mapToLong(Long::longValue).toArray())); }
    public byte method_10540(String key) { class_2520 element = entries.get(key); return element == null ? 0 : element.method_10711(); }
    public void method_10544(String key, long value) { entries.put(key, new class_2503(value)); }
    public boolean method_10545(String key) { return entries.containsKey(key); }
    public void method_10548(String key, float value) { entries.put(key, class_2494.method_23244(value)); }
    public int method_10550(String key) { return method_10573(key, 99) ? ((class_2514) entries.get(key)).method_10701() : 0; }
    public void method_10551(String key) { entries.remove(key); }
    public class_2499 method_10554(String key, int type) { if (method_10540(key) == 9) { class_2499 list = (class_2499) entries.get(key); if (list.isEmpty() || list.method_10601() == type) return list; } return new class_2499(); }
    public void method_10556(String key, boolean value) { entries.put(key, class_2481.method_23234(value)); }
    public String method_10558(String key) { return method_10573(key, 8) ? entries.get(key).method_10714() : ""; }
    public class_2487 method_10562(String key) { return method_10573(key, 10) ? (class_2487) entries.get(key) : new class_2487(); }
    public long[] method_10565(String key) { return method_10573(key, 12) ? ((class_2501) entries.get(key)).method_10615() : new long[0]; }
    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }
    public void method_10569(String key, int value) { entries.put(key, class_2497.method_23247(value)); }
    public boolean method_10573(String key, int type) { int t = method_10540(key); return t == type || (type == 99 && t >= 1 && t <= 6); }
    public void method_10575(String key, short value) { entries.put(key, new class_2516(value)); }
    public boolean method_10577(String key) { return method_10573(key, 99) && ((class_2514) entries.get(key)).method_10698() != 0; }
    public class_2520 method_10580(String key) { return entries.get(key); }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public float method_10583(String key) { return method_10573(key, 99) ? ((class_2514) entries.get(key)).method_10702().floatValue() : 0f; }
    public void method_25927(String key, java.util.UUID value) { entries.put(key, class_2512.method_25929(value)); }
    /**
     * Insertion order is kept, so writes and toString list keys as added; Minecraft backs
     * compounds with a HashMap, whose order is unspecified.
     */
    private final java.util.Map<String, class_2520> entries = new java.util.LinkedHashMap<>();
    public byte method_10711() { return 10; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { for (java.util.Map.Entry<String, class_2520> entry : entries.entrySet()) { output.writeByte(entry.getValue().method_10711()); output.writeUTF(entry.getKey()); entry.getValue().method_10713(output); } output.writeByte(0); }
    public class_2487 method_10707() { class_2487 copy = new class_2487(); entries.forEach((key, element) -> copy.entries.put(key, element.method_10707())); return copy; }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    @Override public String toString() { return "{" + String.join(",", entries.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).toList()) + "}"; }
}
