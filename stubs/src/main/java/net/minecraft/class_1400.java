// Stand-in for Minecraft 1.21 ActiveTargetGoal (class_1400): only what the desert mod calls.
package net.minecraft;

public class class_1400<T extends class_1309> extends class_1405 {
    private final Class<T> targetClass;
    private class_1309 targetEntity;
    private final class_4051 targetPredicate;
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) { this(mob, targetClass, checkVisibility, null); }
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, java.util.function.Predicate<class_1309> targetPredicate) { super(mob, checkVisibility); this.targetClass = targetClass; this.targetPredicate = class_4051.method_36625().method_18420(targetPredicate); method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408)); }
    /**
     * The box is centred on the position, not grown from the bounding box as in Minecraft.
     */
    @Override public boolean method_6264() { if (field_6660.method_59922().method_43048(10) != 0) return false; double range = field_6660.method_45325(class_5134.field_23717); targetEntity = field_6660.method_37908().method_21726(targetClass, targetPredicate, field_6660, field_6660.method_23317(), field_6660.method_23320(), field_6660.method_23321(), class_238.method_30048(field_6660.method_19538(), range * 2.0, 8.0, range * 2.0)); return targetEntity != null; }
    @Override public void method_6269() { field_6660.method_5980(targetEntity); target = targetEntity; super.method_6269(); }
}
