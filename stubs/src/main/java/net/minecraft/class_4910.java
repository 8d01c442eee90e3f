// Stand-in for Minecraft 1.21 BlockStateModelGenerator (class_4910): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonElement;

public class class_4910 {
    public final java.util.function.Consumer<class_4917> field_22830;
    public final java.util.function.BiConsumer<class_2960, java.util.function.Supplier<JsonElement>> field_22831;
    public class_4910(java.util.function.Consumer<class_4917> blockStateCollector, java.util.function.BiConsumer<class_2960, java.util.function.Supplier<JsonElement>> modelCollector) { this.field_22830 = blockStateCollector; this.field_22831 = modelCollector; }
    public static class_4917 method_25636(class_2248 wall, class_2960 post, class_2960 lowSide, class_2960 tallSide) { class_4922 state = class_4922.method_25758(wall).method_25760(class_4918.method_25744().set("up", "true"), model(post)); sides(state, "low", lowSide); sides(state, "tall", tallSide); return state; }
    public void method_25641(class_2248 block) { field_22830.accept(class_4925.method_25771(block, model(class_4943.CUBE_ALL.method_25846(block, class_4944.method_25875(class_4941.blockModelId(block, "")), field_22831)))); }
    /** vanilla's stairs table: facing turns the model by 90° steps from east; on the floor the left corners turn one step back, under the ceiling (x 180) the right corners one step on */
    public static class_4917 method_25646(class_2248 stairs, class_2960 inner, class_2960 regular, class_2960 outer) {
        class_4925 state = new class_4925(stairs);
        String[] facings = {"east", "south", "west", "north"};
        for (int facing = 0; facing < 4; facing++) for (String half : new String[] {"bottom", "top"}) for (String shape : new String[] {"straight", "inner_left", "inner_right", "outer_left", "outer_right"}) {
            boolean top = half.equals("top");
            int y = (facing + (top ? (shape.endsWith("right") ? 1 : 0) : (shape.endsWith("left") ? 3 : 0))) % 4;
            class_4935 variant = model(shape.startsWith("inner") ? inner : shape.startsWith("outer") ? outer : regular);
            if (top) variant.method_25828(class_4936.X, class_4936.class_4937.field_22892);
            if (y > 0) variant.method_25828(class_4936.field_22886, class_4936.class_4937.values()[y - 1]);
            if (top || y > 0) variant.method_25828(class_4936.UVLOCK, true);
            state.variant("facing=" + facings[facing] + ",half=" + half + ",shape=" + shape, variant);
        }
        return state;
    }
    public static class_4917 method_25661(class_2248 fence, class_2960 post, class_2960 side) { class_4922 state = class_4922.method_25758(fence).method_25763(model(post)); sides(state, "true", side); return state; }
    public static class_4917 method_25668(class_2248 slab, class_2960 bottom, class_2960 top, class_2960 full) { return new class_4925(slab).variant("type=bottom", model(bottom)).variant("type=top", model(top)).variant("type=double", model(full)); }
    private static class_4935 model(class_2960 id) { return class_4935.method_25824().method_25828(class_4936.field_22887, id); }
    /** the sides of a wall or fence: north as modelled, east, south and west turned by 90° steps, with uv lock */
    private static void sides(class_4922 state, String value, class_2960 side) { String[] directions = {"north", "east", "south", "west"}; for (int i = 0; i < 4; i++) { class_4935 variant = model(side); if (i > 0) variant.method_25828(class_4936.field_22886, class_4936.class_4937.values()[i - 1]); state.method_25760(class_4918.method_25744().set(directions[i], value), variant.method_25828(class_4936.UVLOCK, true)); } }
}
