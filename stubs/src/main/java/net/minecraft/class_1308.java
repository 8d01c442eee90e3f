// Stand-in for Minecraft 1.21 MobEntity (class_1308): only what the desert mod calls.
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_8152, class_9460 {
    public final class_1355 field_6185 = new class_1355();
    protected class_1408 field_6189;
    public final class_1355 field_6201 = new class_1355();
    protected class_1335 field_6207;
    public boolean method_23734() { return false; }
    public class_1799 method_24523(class_1799 stack) { class_1304 slot = method_32326(stack); if (!method_6118(slot).method_7960()) return class_1799.field_8037; method_5673(slot, stack); return stack; }
    public static class_5132.class_5133 method_26828() { return new class_5132.class_5133().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718).method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725).method_26867(class_5134.field_23722).method_26868(class_5134.field_23717, 16.0); }
    /**
     * Only position, rotation and, when asked, equipment carry over here. Minecraft's conversion
     * also copies the custom name, baby state, disabled AI, persistence, invulnerability and
     * silence.
     */
    public <T extends class_1308> T method_29243(class_1299<T> entityType, boolean keepEquipment) { if (method_31481()) return null; T mob = entityType.method_5883(method_37908()); if (mob == null) return null; mob.method_33574(method_19538()); mob.method_5710(method_36454(), method_36455()); if (keepEquipment) for (class_1304 slot : class_1304.values()) { class_1799 stack = method_6118(slot); if (!stack.method_7960()) { mob.method_5673(slot, stack); method_5673(slot, class_1799.field_8037); } } method_37908().method_8649(mob); method_31472(); return mob; }
    public class_1408 method_5942() { return field_6189; }
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData) { return entityData; }
    public void method_5959() { }
    public class_1335 method_5962() { return field_6207; }
    public void method_5964(class_5819 random, class_1266 localDifficulty) { }
    public class_1408 method_5965(class_1937 world) { return new class_1408(this, world) {}; }
    public void method_5966() { }
    public boolean method_5974(double distanceSquared) { return true; }
    public void method_5975() { ambientSoundChance = -80; }
    public boolean method_5987() { return false; }
    public class_1333 method_5988() { return lookControl; }
    public class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    public void method_5980(class_1309 target) { this.target = target; }
    private class_1309 target;
    private class_1333 lookControl;
    private int ambientSoundChance;
    private final java.util.EnumMap<class_1304, Float> equipmentDropChances = new java.util.EnumMap<>(class_1304.class);
    protected class_1308() { this(null, null); }
    public class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); this.lookControl = new class_1333(this); this.field_6207 = new class_1335(this); this.field_6189 = method_5965(world); if (world != null && !world.field_9236) method_5959(); }
    @Override public void method_5773() { super.method_5773(); if (!method_29504() && method_37908() != null && !method_37908().field_9236 && !method_5987()) { field_6185.tick(); field_6201.tick(); } }
    public class_1309 method_5968() { return target; }
    public void method_5946(class_1304 slot, float dropChance) { equipmentDropChances.put(slot, dropChance); }
    /**
     * Damage is just the attack damage attribute here. Minecraft's attack also adds enchantment
     * damage and applies the attacker's knockback to the target.
     */
    @Override public boolean method_6121(class_1297 target) { float damage = (float) method_45325(class_5134.field_23721); class_1282 source = method_48923().method_48812(this); boolean hit = target.method_5643(source, damage); if (hit) { if (method_37908() instanceof class_3218 world) class_1890.method_60107(world, target, source); method_6114(target); } return hit; }
}
