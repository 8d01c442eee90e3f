// Stand-in for Minecraft 1.21 WeightedList (class_6032): only what the desert mod calls.
package net.minecraft;

public class class_6032<U> implements Iterable<U> {
    public class_6032() {}
    public class_6032<U> method_35088() { java.util.Random random = new java.util.Random(); java.util.Map<java.util.Map.Entry<U, Integer>, Double> order = new java.util.IdentityHashMap<>(); for (java.util.Map.Entry<U, Integer> e : entries) order.put(e, -Math.pow(random.nextFloat(), 1.0 / e.getValue())); entries.sort(java.util.Comparator.comparingDouble(order::get)); return this; }
    public class_6032<U> method_35093(U data, int weight) { entries.add(new java.util.AbstractMap.SimpleEntry<>(data, weight)); return this; }
    private final java.util.List<java.util.Map.Entry<U, Integer>> entries = new java.util.ArrayList<>();
    @Override public java.util.Iterator<U> iterator() { return entries.stream().map(java.util.Map.Entry::getKey).iterator(); }
}
