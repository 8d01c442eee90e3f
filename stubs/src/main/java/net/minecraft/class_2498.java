// Stand-in for Minecraft 1.21 BlockSoundGroup (class_2498): only what the desert mod calls.
package net.minecraft;

public class class_2498 {
    /**
     * Holds no sounds here, unlike Minecraft's groups.
     */
    public static class_2498 field_11547 = new class_2498(1.0F, 1.0F);
    public static class_2498 field_27197 = new class_2498(1.0F, 1.0F);
    public static class_2498 field_37639 = new class_2498(1.0F, 1.0F);
    public static class_2498 field_42766 = new class_2498(1.0F, 1.0F);
    private final float volume, pitch;
    private class_2498(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
}
