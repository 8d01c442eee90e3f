// Stand-in for Minecraft 1.21 LocalDifficulty (class_1266): only what the desert mod calls.
package net.minecraft;

public class class_1266 {
    public boolean method_5455(float difficulty) { return localDifficulty > difficulty; }
    private final float localDifficulty;
    /**
     * Package-private here, unlike Minecraft, whose constructor is public, so code outside this
     * package cannot build one.
     */
    class_1266(class_1267 difficulty, long timeOfDay, long inhabitedTime, float moonSize) { if (difficulty == class_1267.field_5801) { localDifficulty = 0.0F; return; } boolean hard = difficulty == class_1267.field_5807; float f = 0.75F; float g = class_3532.method_15363((timeOfDay - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F; f += g; float h = class_3532.method_15363(inhabitedTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F); h += class_3532.method_15363(moonSize * 0.25F, 0.0F, g); if (difficulty == class_1267.field_5805) h *= 0.5F; localDifficulty = difficulty.ordinal() * (f + h); }
}
