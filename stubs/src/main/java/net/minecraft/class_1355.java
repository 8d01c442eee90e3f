// Stand-in for Minecraft 1.21 GoalSelector (class_1355): only what the desert mod calls.
package net.minecraft;

public class class_1355 {
    public class_1355() {}
    public void method_35113(java.util.function.Predicate<class_1352> predicate) { goals.removeIf(entry -> { if (!predicate.test(entry.getValue())) return false; if (running.remove(entry.getValue())) entry.getValue().method_6270(); goalsByControl.values().removeIf(e -> e.getValue() == entry.getValue()); return true; }); }
    public void method_6277(int priority, class_1352 goal) { goals.add(java.util.Map.entry(priority, goal)); }
    private final java.util.List<java.util.Map.Entry<Integer, class_1352>> goals = new java.util.ArrayList<>();
    private final java.util.Map<class_1352.class_4134, java.util.Map.Entry<Integer, class_1352>> goalsByControl = new java.util.EnumMap<>(class_1352.class_4134.class);
    private final java.util.Set<class_1352> running = new java.util.HashSet<>();
    /**
     * Minecraft's selector also honours disabled controls; this stub has none, so only priority
     * and method_6267 decide which goal may take a control.
     */
    void tick() { java.util.List<java.util.Map.Entry<Integer, class_1352>> sorted = new java.util.ArrayList<>(goals); sorted.sort(java.util.Map.Entry.comparingByKey()); for (java.util.Map.Entry<Integer, class_1352> entry : sorted) { class_1352 goal = entry.getValue(); if (running.contains(goal) && !goal.method_6266()) { goal.method_6270(); running.remove(goal); goalsByControl.values().removeIf(e -> e.getValue() == goal); } } for (java.util.Map.Entry<Integer, class_1352> entry : sorted) { class_1352 goal = entry.getValue(); if (running.contains(goal)) continue; boolean free = true; for (class_1352.class_4134 control : goal.controls()) { java.util.Map.Entry<Integer, class_1352> holder = goalsByControl.get(control); if (holder != null && (holder.getKey() <= entry.getKey() || !holder.getValue().method_6267())) free = false; } if (!free || !goal.method_6264()) continue; for (class_1352.class_4134 control : goal.controls()) { java.util.Map.Entry<Integer, class_1352> holder = goalsByControl.put(control, entry); if (holder != null && holder.getValue() != goal && running.remove(holder.getValue())) { holder.getValue().method_6270(); goalsByControl.values().removeIf(e -> e.getValue() == holder.getValue()); goalsByControl.put(control, entry); } } goal.method_6269(); running.add(goal); } for (class_1352 goal : new java.util.ArrayList<>(running)) goal.method_6268(); }
}
