// Stand-in for Minecraft 1.21 ProjectileEntity (class_1676): only what the desert mod calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 implements class_8046 {
    public void method_7432(class_1297 entity) { if (entity != null) { ownerUuid = entity.method_5667(); owner = entity; } }
    private java.util.UUID ownerUuid;
    private class_1297 owner;
    protected class_1676() { }
    public class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }
    public class_1297 method_24921() { if (owner != null && !owner.method_31481()) return owner; if (ownerUuid != null && method_37908() instanceof class_3218 world) owner = world.method_14190(ownerUuid); return owner; }
    /**
     * Only Owner is saved here; Minecraft's projectile also writes its LeftOwner and HasBeenShot
     * flags.
     */
    @Override public void method_5652(class_2487 nbt) { if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid); }
    @Override public void method_5749(class_2487 nbt) { if (nbt.method_10573("Owner", 11)) { ownerUuid = class_2512.method_25930(nbt.method_10580("Owner")); owner = null; } }
}
