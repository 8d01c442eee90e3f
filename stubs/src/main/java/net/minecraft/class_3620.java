// Stand-in for Minecraft 1.21 MapColor (class_3620): only what the desert mod calls.
package net.minecraft;

public class class_3620 {
    public static class_3620 field_15976 = new class_3620(9, 10791096);
    public static class_3620 field_15979 = new class_3620(3, 13092807);
    public static class_3620 field_15981 = new class_3620(37, 10441252);
    public static class_3620 field_15987 = new class_3620(15, 14188339);
    public static class_3620 field_15993 = new class_3620(22, 10066329);
    public static class_3620 field_15995 = new class_3620(27, 6717235);
    public static class_3620 field_15998 = new class_3620(16, 11685080);
    public static class_3620 field_15999 = new class_3620(1, 8368696);
    public static class_3620 field_16008 = new class_3620(0, 0);
    public static class_3620 field_16010 = new class_3620(18, 15066419);
    public static class_3620 field_16022 = new class_3620(8, 16777215);
    public static class_3620 field_16024 = new class_3620(17, 6724056);
    public static class_3620 field_16030 = new class_3620(20, 15892389);
    public static class_3620 field_25703 = new class_3620(53, 9715553);
    public static class_3620 field_33533 = new class_3620(60, 14200723);
    private final int id, color;
    /**
     * Unlike the game's map colour, building one here does not record it in a lookup table by its
     * id.
     */
    private class_3620(int id, int color) { this.id = id; this.color = color; }
}
