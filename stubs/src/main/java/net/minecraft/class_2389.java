// Stand-in for Minecraft 1.21 PaneBlock (class_2389): only what the desert mod calls.
package net.minecraft;

/**
 * A neighbor update here only recomputes that side's flag. The game's pane also schedules a fluid
 * tick when it is waterlogged.
 */
public class class_2389 extends class_2248 implements class_3737 {
    public boolean method_10281(class_2680 state, boolean sideSolidFullSquare) { return !class_2248.cannotConnect(state) && sideSolidFullSquare || state.method_26204() instanceof class_2389 || state.method_26164(class_3481.field_15504); }
    public class_2389(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(class_2741.field_12489, false).method_11657(class_2741.field_12487, false).method_11657(class_2741.field_12540, false).method_11657(class_2741.field_12527, false).method_11657(class_2741.field_12508, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(class_2741.field_12489, class_2741.field_12487, class_2741.field_12527, class_2741.field_12540, class_2741.field_12508); }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { if (!direction.method_10166().method_10179()) return super.method_9559(state, direction, neighborState, world, pos, neighborPos); class_2746 side = direction == class_2350.field_11043 ? class_2741.field_12489 : direction == class_2350.field_11034 ? class_2741.field_12487 : direction == class_2350.field_11035 ? class_2741.field_12540 : class_2741.field_12527; return state.method_11657(side, method_10281(neighborState, neighborState.method_26206(world, neighborPos, direction.method_10153()))); }
}
