// Stand-in for Minecraft 1.21 Biome (class_1959): only what the desert mod calls.
package net.minecraft;

public class class_1959 {
    /**
     * Ignores pos; Minecraft lowers temperature with altitude, but here only the base temperature
     * counts.
     */
    public boolean method_33599(class_2338 pos) { return temperature < 0.15F; }
    public class_1959.class_1963 method_48162(class_2338 pos) { return !precipitation ? class_1959.class_1963.field_9384 : method_33599(pos) ? class_1959.class_1963.field_9383 : class_1959.class_1963.field_9382; }
    public boolean method_48163() { return precipitation; }
    public float method_8712() { return temperature; }
    public class_5485 method_30970() { return generationSettings; }
    private final boolean precipitation;
    private final float temperature;
    private final class_5485 generationSettings = new class_5485();
    /* host-internal: from data/<namespace>/worldgen/biome */ public class_1959(boolean precipitation, float temperature) { this.precipitation = precipitation; this.temperature = temperature; }

    public enum class_1963 implements class_3542 {
        field_9384, field_9382, field_9383;
    }
}
