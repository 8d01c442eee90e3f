// Stand-in for Minecraft 1.21 Angerable (class_5354): only what the desert mod calls.
package net.minecraft;

public interface class_5354 {
    /**
     * Unless overridden, anger time stays 0 here and method_29511 stays false, whereas Minecraft
     * declares these methods abstract.
     */
    default int method_29507() { return 0; }
    default public java.util.UUID method_29508() { return null; }
    default void method_29509() {  }
    default public boolean method_29511() { return method_29507() > 0; }
    default public void method_29512(class_1937 world, class_2487 nbt) { method_29514(nbt.method_10550("AngerTime")); if (!(world instanceof class_3218 serverWorld) || !nbt.method_10573("AngryAt", 11)) return; java.util.UUID uuid = class_2512.method_25930(nbt.method_10580("AngryAt")); method_29513(uuid); if (serverWorld.method_14190(uuid) instanceof class_1309 angryAt) { if (this instanceof class_1308 mob) mob.method_6015(angryAt); method_5980(angryAt); } }
    default public void method_29513(java.util.UUID angryAt) { }
    default void method_29514(int p0) {  }
    default public void method_29517(class_2487 nbt) { nbt.method_10569("AngerTime", method_29507()); if (method_29508() != null) nbt.method_25927("AngryAt", method_29508()); }
    public abstract void method_5980(class_1309 target);
}
