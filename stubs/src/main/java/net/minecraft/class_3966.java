// Stand-in for Minecraft 1.21 EntityHitResult (class_3966): only what the desert mod calls.
package net.minecraft;

public class class_3966 extends class_239 {
    public class_1297 method_17782() { return entity; }
    private final class_1297 entity;
    public class_3966(class_1297 entity) { super(entity.method_19538()); this.entity = entity; }
    public class_239.class_240 method_17783() { return class_239.class_240.field_1331; }
}
