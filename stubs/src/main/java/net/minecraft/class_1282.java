// Stand-in for Minecraft 1.21 DamageSource (class_1282): only what the desert mod calls.
package net.minecraft;

public class class_1282 {
    public boolean method_48789(class_6862<class_8110> tag) { return type.method_40220(tag); }
    public class_6880<class_8110> method_48793() { return type; }
    public boolean method_49708(class_5321<class_8110> typeKey) { return type.method_40230().map(typeKey::equals).orElse(false); }
    public class_243 method_5510() { return position != null ? position : source != null ? source.method_19538() : null; }
    /**
     * This stub always applies only the non-player living attacker test; Minecraft first checks
     * the damage type's scaling setting, which can make the answer always true or always false.
     */
    public boolean method_5514() { return attacker instanceof class_1309 && !(attacker instanceof class_1657); }
    public class_1297 method_5526() { return source; }
    public class_1297 method_5529() { return attacker; }
    public boolean method_60489() { return source == attacker; }
    private final class_6880<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;
    private class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker, class_243 position) { this.type = type; this.source = source; this.attacker = attacker; this.position = position; }
    public class_1282(class_6880<class_8110> type) { this(type, null, null, null); }
    public class_1282(class_6880<class_8110> type, class_1297 attacker) { this(type, attacker, attacker, null); }
    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) { this(type, source, attacker, null); }
    public class_1282(class_6880<class_8110> type, class_243 position) { this(type, null, null, position); }
}
