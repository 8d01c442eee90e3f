// Stand-in for Minecraft 1.21 BlockHitResult (class_3965): only what the desert mod calls.
package net.minecraft;

public class class_3965 extends class_239 {
    public class_2338 method_17777() { return blockPos; }
    public class_2350 method_17780() { return side; }
    private final class_2350 side;
    private final class_2338 blockPos;
    private boolean missed;
    /**
     * insideBlock is dropped, unlike Minecraft, which keeps it for later queries.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) { super(pos); this.side = side; this.blockPos = blockPos; }
    static class_3965 createMissed(class_243 pos, class_2350 side, class_2338 blockPos) { class_3965 result = new class_3965(pos, side, blockPos, false); result.missed = true; return result; }
    public class_239.class_240 method_17783() { return missed ? class_239.class_240.field_1333 : class_239.class_240.field_1332; }
}
