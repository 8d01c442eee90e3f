// Stand-in for Minecraft 1.21 MeleeAttackGoal (class_1366): only what the desert mod calls.
package net.minecraft;

public class class_1366 extends class_1352 {
    private final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int cooldown;
    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) { this.mob = mob; this.speed = speed; this.pauseWhenMobIdle = pauseWhenMobIdle; method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }
    @Override public boolean method_6264() { class_1309 target = mob.method_5968(); return target != null && target.method_5805(); }
    @Override public void method_6269() { class_1309 target = mob.method_5968(); if (target != null) mob.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), speed); cooldown = 0; }
    @Override public void method_6270() { mob.method_5942().method_6340(); }
    /**
     * Minecraft keeps re-pathing toward the target and judges reach by hit boxes; this stub moves
     * once at start and strikes within two blocks.
     */
    @Override public void method_6268() { class_1309 target = mob.method_5968(); if (target == null) return; mob.method_5988().method_19615(target.method_33571()); if (cooldown > 0) cooldown--; if (cooldown <= 0 && mob.method_5858(target) <= 4.0) { cooldown = 20; mob.method_6104(class_1268.field_5808); mob.method_6121(target); } }
}
