// Stand-in for Minecraft 1.21 WanderAroundGoal (class_1379): only what the desert mod calls.
package net.minecraft;

public class class_1379 extends class_1352 {
    public class_1314 field_6566;
    /**
     * Minecraft finds the spot through no-penalty targeting on walkable ground; this stub returns
     * a random offset without looking at the terrain.
     */
    public class_243 method_6302() { class_5819 random = field_6566.method_59922(); return field_6566.method_19538().method_1031(random.method_43048(21) - 10, random.method_43048(15) - 7, random.method_43048(21) - 10); }
    private final double speed;
    public class_1379(class_1314 mob, double speed) { this.field_6566 = mob; this.speed = speed; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405)); }
    @Override public boolean method_6264() { if (field_6566.method_59922().method_43048(120) != 0) return false; class_243 target = method_6302(); if (target == null) return false; wanderTarget = target; return true; }
    private class_243 wanderTarget;
    @Override public void method_6269() { if (wanderTarget != null) field_6566.method_5942().method_6337(wanderTarget.field_1352, wanderTarget.field_1351, wanderTarget.field_1350, speed); }
    @Override public void method_6270() { field_6566.method_5942().method_6340(); }
}
