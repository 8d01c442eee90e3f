// Stand-in for Minecraft 1.21 FleeEntityGoal (class_1338): only what the desert mod calls.
package net.minecraft;

public class class_1338<T extends class_1309> extends class_1352 {
    private final class_1314 mob;
    private final double slowSpeed;
    private final double fastSpeed;
    private final float fleeDistance;
    private final Class<T> classToFleeFrom;
    private final class_4051 withinRangePredicate;
    private T targetEntity;
    public class_1338(class_1314 mob, Class<T> fleeFromType, float distance, double slowSpeed, double fastSpeed) { this(mob, fleeFromType, distance, slowSpeed, fastSpeed, entity -> true); }
    public class_1338(class_1314 mob, Class<T> fleeFromType, float fleeDistance, double fleeSlowSpeed, double fleeFastSpeed, java.util.function.Predicate<class_1309> inclusionSelector) { this.mob = mob; this.classToFleeFrom = fleeFromType; this.fleeDistance = fleeDistance; this.slowSpeed = fleeSlowSpeed; this.fastSpeed = fleeFastSpeed; this.withinRangePredicate = class_4051.method_36625().method_18420(inclusionSelector); method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405)); }
    /**
     * Minecraft picks its flee spot with no-penalty targeting and refuses to start when no path
     * leads away from the threat; this stub starts as soon as any matching entity is inside the
     * box.
     */
    @Override public boolean method_6264() { targetEntity = mob.method_37908().method_21726(classToFleeFrom, withinRangePredicate, mob, mob.method_23317(), mob.method_23318(), mob.method_23321(), class_238.method_30048(mob.method_19538(), fleeDistance * 2.0, 6.0, fleeDistance * 2.0)); return targetEntity != null; }
    @Override public boolean method_6266() { return targetEntity != null && !mob.method_5942().method_6357(); }
    @Override public void method_6269() { class_243 away = mob.method_19538().method_1020(targetEntity.method_19538()).method_1029().method_1021(fleeDistance).method_1019(mob.method_19538()); mob.method_5942().method_6337(away.field_1352, away.field_1351, away.field_1350, slowSpeed); }
    @Override public void method_6270() { targetEntity = null; }
    @Override public void method_6268() { mob.method_5942().method_6344(targetEntity != null && mob.method_5858(targetEntity) < 49.0 ? fastSpeed : slowSpeed); }
}
