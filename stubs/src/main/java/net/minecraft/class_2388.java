// Stand-in for Minecraft 1.21 BlockStateParticleEffect (class_2388): only what the desert mod calls.
package net.minecraft;

public class class_2388 implements class_2394 {
    private final class_2396<class_2388> type;
    private final class_2680 blockState;
    public class_2388(class_2396<class_2388> type, class_2680 blockState) { this.type = type; this.blockState = blockState; }
    public class_2396<?> method_10295() { return type; }
}
