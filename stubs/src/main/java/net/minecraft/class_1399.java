// Stand-in for Minecraft 1.21 RevengeGoal (class_1399): only what the desert mod calls.
package net.minecraft;

public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;
    private int lastAttackedTime;
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) { super(mob, true); this.noRevengeTypes = noRevengeTypes; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408)); }
    /**
     * The game's goal also refuses player attackers under universal anger and can alert nearby
     * mobs, and neither happens here.
     */
    @Override public boolean method_6264() { class_1309 attacker = field_6660.method_6065(); if (attacker == null || field_6660.method_6117() == lastAttackedTime) return false; for (Class<?> type : noRevengeTypes) if (type.isInstance(attacker)) return false; return field_6660.method_18395(attacker); }
    @Override public void method_6269() { field_6660.method_5980(field_6660.method_6065()); target = field_6660.method_5968(); lastAttackedTime = field_6660.method_6117(); super.method_6269(); }
}
