// Stand-in for Minecraft 1.21 DamageSources (class_8109): only what the desert mod calls.
package net.minecraft;

/**
 * Each damage source is built when asked for, from the damage type registry; where Minecraft
 * throws on a missing damage type, this stub falls back to an unregistered reference.
 */
public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) { return create(key("player_attack"), attacker, attacker); }
    public class_1282 method_48812(class_1309 attacker) { return create(key("mob_attack"), attacker, attacker); }
    public class_1282 method_48815(class_1297 source, class_1297 attacker) { return create(key("indirect_magic"), source, attacker); }
    public class_1282 method_48820() { return create(class_8111.field_42339, null, null); }
    public class_1282 method_48826() { return create(class_8111.field_42344, null, null); }
    public class_1282 method_48830() { return create(key("generic"), null, null); }
    public class_1282 method_48836() { return create(key("freeze"), null, null); }
    private final class_5455 registryManager;
    public class_8109(class_5455 registryManager) { this.registryManager = registryManager; }
    private class_1282 create(class_5321<class_8110> key, class_1297 source, class_1297 attacker) { class_2378<class_8110> registry = registryManager == null ? null : registryManager.method_30530(class_7924.field_42534); java.util.Optional<class_6880.class_6883<class_8110>> entry = registry == null ? java.util.Optional.empty() : registry.method_40264(key); return new class_1282(entry.isPresent() ? entry.get() : class_6880.class_6883.method_40234(null, key), source, attacker); }
    private static class_5321<class_8110> key(String id) { return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id)); }
    class_1282 genericKill() { return create(class_8111.field_44869, null, null); }
}
