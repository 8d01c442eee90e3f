// Stand-in for Minecraft 1.21 StatusEffectInstance (class_1293): only what the desert mod calls.
package net.minecraft;

public class class_1293 {
    protected class_1293() {}
    public class_1293(class_6880<class_1291> type, int duration) {}
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {}
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {}
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {}
    public class_1293(class_1293 instance) {}
    public boolean method_48559() { return false; }
    public int method_5578() { return 0; }
    public class_6880<class_1291> method_5579() { return null; }
    public int method_5584() { return 0; }
    public boolean method_5591() { return false; }
}
