// Stand-in for Minecraft 1.21 EntityAttribute (class_1320): only what the desert mod calls.
package net.minecraft;

public class class_1320 {
    private final String translationKey;
    final double fallback;
    private final double min;
    private final double max;
    class_1320(String translationKey, double fallback, double min, double max) { this.translationKey = translationKey; this.fallback = fallback; this.min = min; this.max = max; }
    /**
     * Every attribute clamps here, NaN giving min, as only the game's ranged subclass does.
     */
    double clamp(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
    @Override public String toString() { return translationKey; }
}
