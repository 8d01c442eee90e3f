// Stand-in for Minecraft 1.21 ShapeContext (class_3726): only what the desert mod calls.
package net.minecraft;

public interface class_3726 {
    default public boolean method_16192(class_265 shape, class_2338 pos, boolean defaultValue) { return defaultValue; }
    default boolean method_16193() { return false; }
    static class_3726 method_16195(class_1297 entity) { if (entity == null) return class_4970.ABSENT_CONTEXT; return new class_3726() { public boolean method_16192(class_265 shape, class_2338 pos, boolean defaultValue) { return entity.method_23318() > pos.method_10264() + shape.method_1105(class_2350.class_2351.field_11052) - 1.0E-5F; } public boolean method_16193() { return entity.method_5715(); } public boolean method_17785(class_1792 item) { return entity instanceof class_1309 living && living.method_6047() != null && living.method_6047().method_31574(item); } }; }
    default boolean method_17785(class_1792 p0) { return false; }
    /**
     * Entity contexts made here never override this, so they always answer false; the game's
     * context checks the entity and both fluids.
     */
    default boolean method_27866(class_3610 p0, class_3610 p1) { return false; }
}
