// Stand-in for Minecraft 1.21 StatusEffectInstance (class_1293): only what the desert mod calls.
package net.minecraft;

public class class_1293 {
    public boolean method_48559() { return duration == -1; }
    public int method_5578() { return amplifier; }
    public class_6880<class_1291> method_5579() { return type; }
    public int method_5584() { return duration; }
    public boolean method_5591() { return ambient; }
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;
    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) { this(type, duration, amplifier, ambient, showParticles, showParticles); }
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) { this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.showParticles = showParticles; this.showIcon = showIcon; }
    public class_1293(class_1293 instance) { this(instance.type, instance.duration, instance.amplifier, instance.ambient, instance.showParticles, instance.showIcon); }
    // host-internal, StatusEffectInstance.update: the effect's update when it says so, then one tick less; false once it has run out
    boolean update(class_1309 entity) { if (duration == -1 || duration > 0) { if (type.comp_349().method_5552(duration == -1 ? entity.field_6012 : duration, amplifier) && !type.comp_349().method_5572(entity, amplifier)) entity.method_6016(type); if (duration > 0) duration--; } return duration == -1 || duration > 0; }
    /**
     * Always prints the multiplier, even " x 1" for amplifier 0, and uses the effect's toString;
     * Minecraft prints its translation key, drops " x 1" and adds particle and icon flags when
     * they are off.
     */
    @Override public String toString() { return type.comp_349() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
