// Stand-in for Minecraft 1.21 BlockPointer (class_2342): only what the desert mod calls.
package net.minecraft;

public class class_2342 {
    public class_3218 comp_1967() { return world; }
    public class_2338 comp_1968() { return pos; }
    public class_2680 comp_1969() { return state; }
    private final class_3218 world;
    private final class_2338 pos;
    private final class_2680 state;
    private final class_2601 blockEntity;
    public class_2342(class_3218 world, class_2338 pos, class_2680 state, class_2601 blockEntity) { this.world = world; this.pos = pos; this.state = state; this.blockEntity = blockEntity; }
    public class_2601 comp_1970() { return blockEntity; }
}
