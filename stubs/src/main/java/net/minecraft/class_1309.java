// Stand-in for Minecraft 1.21 LivingEntity (class_1309): only what the desert mod calls.
package net.minecraft;

public abstract class class_1309 extends class_1297 implements class_8149 {
    public final class_8080 field_42108 = new class_8080();
    public int field_6213;
    public int field_6235;
    public float field_6251;
    public float field_6253;
    /**
     * Unlike the game, there is no difficulty check here, so players can still be targeted on
     * peaceful.
     */
    public boolean method_18395(class_1309 target) { return !target.method_5655() && target.method_36608(); }
    public void method_23667(class_1268 hand, boolean fromServerPlayer) { handSwinging = true; preferredHand = hand; }
    public void method_23733(class_1309 adversary) { }
    @Override protected float method_23326() { return super.method_23326(); }
    public boolean method_24518(class_1792 item) { return method_6047().method_31574(item) || method_5998(class_1268.field_5810).method_31574(item); }
    public boolean method_27071() { return true; }
    public boolean method_29504() { return method_6032() <= 0.0F; }
    /**
     * This always gives the main hand, while the game picks the slot from the item, so armor goes
     * to its armor slot.
     */
    public class_1304 method_32326(class_1799 stack) { return class_1304.field_6173; }
    public boolean method_36608() { return !method_7325() && method_5805(); }
    /**
     * The stub never merges effects as the game does. It keeps the old entry if that has a higher
     * amplifier, or the same amplifier and at least as long a duration, and otherwise replaces it
     * outright with no applied or upgraded callbacks.
     */
    public boolean method_37222(class_1293 effect, class_1297 source) { if (!method_6049(effect)) return false; class_1293 old = activeStatusEffects.get(effect.method_5579()); if (old != null && (old.method_5578() > effect.method_5578() || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) return false; activeStatusEffects.put(effect.method_5579(), effect); return true; }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_26852(attribute); }
    protected void method_48565(float posDelta) { field_42108.method_48568(Math.min(posDelta * 4.0F, 1.0F), 0.4F); }
    public class_4048 method_55694(class_4050 pose) { class_4048 typeDimensions = method_5864() == null ? null : method_5864().method_18386(); return typeDimensions != null ? typeDimensions : new class_4048(0.0F, 0.0F, 0.0F, null, false); }
    public Iterable<class_1799> method_5661() { return java.util.List.of(method_6118(class_1304.field_6166), method_6118(class_1304.field_6172), method_6118(class_1304.field_6174), method_6118(class_1304.field_6169)); }
    public Iterable<class_1799> method_5877() { return java.util.List.of(method_6047(), method_5998(class_1268.field_5810)); }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }
    public void method_5997(class_1309 target) { }
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173); }
    public boolean method_5999() { return false; }
    /**
     * This and the next method give null, where the game returns its generic death and hurt
     * sounds, so playing the hurt sound does nothing.
     */
    protected class_3414 method_6002() { return null; }
    protected class_3414 method_6011(class_1282 source) { return null; }
    public void method_6013(class_1282 source) { class_3414 sound = method_6011(source); if (sound != null) method_5783(sound, method_6107(), method_6017()); }
    public void method_6015(class_1309 attacker) { this.attacker = attacker; this.lastAttackedTime = field_6012; }
    public boolean method_6016(class_6880<class_1291> effect) { return activeStatusEffects.remove(effect) != null; }
    public float method_6017() { return method_6109() ? (field_5974.method_43057() - field_5974.method_43057()) * 0.2F + 1.5F : (field_5974.method_43057() - field_5974.method_43057()) * 0.2F + 1.0F; }
    public void method_6025(float amount) { float f = method_6032(); if (f > 0.0F) method_6033(f + amount); }
    public java.util.Collection<class_1293> method_6026() { return activeStatusEffects.values(); }
    public float method_6029() { return (float) method_45325(class_5134.field_23719); }
    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, method_6063())); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    /**
     * Every effect is allowed here, while the game turns some away by entity type tags.
     */
    public boolean method_6049(class_1293 effect) { return true; }
    public class_1309 method_6052() { return attacking; }
    public boolean method_6054() { return !method_6109(); }
    public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }
    public final float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public class_1309 method_6065() { return attacker; }
    public void method_60699(class_1297.class_5529 reason) { }
    /**
     * This takes off the raw amount, without the armor, enchantment, resistance or absorption
     * reduction the game applies.
     */
    public void method_6074(class_1282 source, float amount) { if (amount != 0.0F) method_6033(method_6032() - amount); }
    /**
     * This only sets the dead flag and, on a server world, calls the killed-by hook, while the
     * game also drops loot and experience.
     */
    public void method_6078(class_1282 damageSource) { if (method_31481() || dead) return; dead = true; class_1309 adversary = method_6124(); if (method_37908() instanceof class_3218 serverWorld && (adversary == null || adversary.method_5874(serverWorld, this))) method_23733(adversary); }
    public class_1282 method_6081() { return lastDamageSource != null && method_37908().method_8510() - lastDamageTime <= 40L ? lastDamageSource : null; }
    public int method_6083() { return lastAttackTime; }
    public final boolean method_6092(class_1293 effect) { return method_37222(effect, null); }
    public int method_6096() { return (int) Math.floor(method_45325(class_5134.field_23724)); }
    public void method_6104(class_1268 hand) { method_23667(hand, false); }
    public void method_6105(class_1282 source, float amount) { }
    public float method_6107() { return 1.0F; }
    public boolean method_6109() { return false; }
    public int method_6110() { return 0; }
    public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }
    public void method_6114(class_1297 target) { if (target instanceof class_1309 living) attacking = living; lastAttackTime = field_6012; }
    public boolean method_6115() { return false; }
    public int method_6117() { return lastAttackedTime; }
    public boolean method_6121(class_1297 target) { method_6114(target); return false; }
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, stack); }
    public class_1309 method_6124() { return attackingPlayer != null ? attackingPlayer : attacker; }
    public class_5131 method_6127() { return attributes; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    private final class_5131 attributes;
    private final java.util.Map<class_6880<class_1291>, class_1293> activeStatusEffects = new java.util.LinkedHashMap<>();
    private final java.util.EnumMap<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
    private float health;
    private boolean dead;
    private class_1309 attacker;
    private int lastAttackedTime;
    private class_1309 attacking;
    private int lastAttackTime;
    private class_1657 attackingPlayer;
    private class_1282 lastDamageSource;
    private long lastDamageTime;
    boolean handSwinging;
    class_1268 preferredHand;
    protected class_1309() { this(null, null); }
    public class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); this.attributes = new class_5131(class_5135.method_26873(type)); this.health = method_6063(); }
    @Override public void method_5650(class_1297.class_5529 reason) { super.method_5650(reason); method_60699(reason); }
    @Override public void method_5768() { method_5643(method_48923().genericKill(), Float.MAX_VALUE); }
    @Override public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }
    @Override public void method_5773() { super.method_5773(); for (class_1293 effect : new java.util.ArrayList<>(activeStatusEffects.values())) if (!effect.update(this)) activeStatusEffects.remove(effect.method_5579(), effect); if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) method_6015(null); if (field_6235 > 0) field_6235--; if (method_29504() && !method_31481() && ++field_6213 >= 20) method_5650(class_1297.class_5529.field_26998); }
    /**
     * Only these three keys are written, while the game also saves absorption, active effects,
     * attributes and more.
     */
    @Override public void method_5652(class_2487 nbt) { nbt.method_10548("Health", method_6032()); nbt.method_10575("HurtTime", (short) field_6235); nbt.method_10575("DeathTime", (short) field_6213); }
    @Override public void method_5749(class_2487 nbt) { if (nbt.method_10573("Health", 99)) method_6033(nbt.method_10583("Health")); field_6235 = nbt.method_10550("HurtTime"); field_6213 = nbt.method_10550("DeathTime"); }
    public class_1309 method_49107() { return method_6065(); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    /**
     * This keeps the ten-tick cooldown rule but has no cooldown-bypassing damage types, shield
     * blocking or knockback, all of which the game handles.
     */
    @Override public boolean method_5643(class_1282 source, float amount) { if (method_5655() || method_37908().field_9236 || method_29504()) return false; boolean fresh = true; if (field_6008 > 10) { if (amount <= field_6253) return false; method_6074(source, amount - field_6253); field_6253 = amount; fresh = false; } else { field_6253 = amount; field_6008 = 20; method_6074(source, amount); field_6235 = 10; } method_48922(source); class_1297 cause = source.method_5529(); if (cause instanceof class_1309 living && fresh) method_6015(living); if (cause instanceof class_1657 player) attackingPlayer = player; lastDamageSource = source; lastDamageTime = method_37908().method_8510(); if (method_29504()) method_6078(source); else if (fresh) method_6013(source); return true; }
}
