// Stand-in for Minecraft 1.21 BlockPlacementDispenserBehavior (class_2970): only what the desert mod calls.
package net.minecraft;

public class class_2970 implements class_2357 {
    public class_2970() {}
    /**
     * Sets the block directly, skipping the sound and game event of vanilla BlockItem.place and
     * the dispenser click.
     */
    public class_1799 dispense(class_2342 pointer, class_1799 stack) { if (stack.method_7909() instanceof class_1747 item) { class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918); class_2338 pos = pointer.comp_1968().method_10093(facing); class_3218 world = pointer.comp_1967(); class_2350 side = world.method_22347(pos.method_10074()) ? facing : class_2350.field_11036; class_2680 state = world.method_8320(pos).method_45474() ? item.method_7711().method_9605(new class_1750(world, null, class_1268.field_5808, stack, new class_3965(pos.method_46558(), side, pos, false))) : null; if (state != null && state.method_26184(world, pos)) { world.method_8652(pos, state, 11); stack.method_7934(1); } } return stack; }
}
