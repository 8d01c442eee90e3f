// Stand-in for Minecraft 1.21 BrushableBlock (class_8170): only what the desert mod calls.
package net.minecraft;

/**
 * Unlike the game's brushable block, this stub never falls or schedules ticks and has no brushing
 * behavior.
 */
public class class_8170 extends class_2237 implements class_5688 {
    private static final class_2758 DUSTED = class_2758.method_11867("dusted", 0, 3);
    private final class_2248 baseBlock;
    private final class_3414 brushingSound, brushingCompleteSound;
    public class_8170(class_2248 baseBlock, class_3414 brushingSound, class_3414 brushingCompleteSound, class_4970.class_2251 settings) { super(settings); this.baseBlock = baseBlock; this.brushingSound = brushingSound; this.brushingCompleteSound = brushingCompleteSound; this.method_9590(this.method_9564().method_11657(DUSTED, 0)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(DUSTED); }
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
}
