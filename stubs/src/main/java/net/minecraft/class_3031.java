// Stand-in for Minecraft 1.21 Feature (class_3031): only what the desert mod calls.
package net.minecraft;

public abstract class class_3031<FC> {
    /**
     * Walks size random steps; vanilla OreFeature places spheres along a line and applies an
     * air-exposure discard chance.
     */
    public static final class_3031<class_3124> field_13517 = new class_3031<class_3124>(null) { public boolean method_13151(class_5821<class_3124> context) { class_5281 world = context.method_33652(); class_5819 random = context.method_33654(); class_2338 pos = context.method_33655(); int placed = 0; for (int i = 0; i < context.config.size; i++) { class_2680 state = world.method_8320(pos); for (class_3124.class_5876 target : context.config.targets) { if (target.target.method_16768(state, random)) { world.method_8652(pos, target.state, 2); placed++; break; } } pos = pos.method_10069(random.method_43048(3) - 1, random.method_43048(3) - 1, random.method_43048(3) - 1); } return placed > 0; } };
    public abstract boolean method_13151(class_5821<FC> context);
    final com.mojang.serialization.Codec<FC> codec;
    public class_3031(com.mojang.serialization.Codec<FC> configCodec) { this.codec = configCodec; }
}
