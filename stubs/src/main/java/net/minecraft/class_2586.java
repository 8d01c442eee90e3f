// Stand-in for Minecraft 1.21 BlockEntity (class_2586): only what the desert mod calls.
package net.minecraft;

public abstract class class_2586 {
    protected class_1937 field_11863;
    protected final class_2338 field_11867;
    public class_1937 method_10997() { return field_11863; }
    public void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) { }
    /**
     * Rereads the world state if the block matches; Minecraft returns the stored state.
     */
    public class_2680 method_11010() { if (field_11863 != null && cachedState != null) { class_2680 now = field_11863.method_8320(field_11867); if (now.method_27852(cachedState.method_26204())) cachedState = now; } return cachedState; }
    public void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) { }
    public class_2338 method_11016() { return field_11867; }
    /**
     * Does nothing; Minecraft marks the chunk for saving.
     */
    public void method_5431() { }
    public final void method_58690(class_2487 nbt, class_7225.class_7874 registryLookup) { method_11014(nbt, registryLookup); }
    private final class_2591<?> type;
    public class_2591<?> method_11017() { return type; }
    private class_2680 cachedState;
    protected class_2586() { this(null, class_2338.field_10980, null); }
    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) { this.type = type; this.field_11867 = pos.method_10062(); this.cachedState = state; }
    public final class_2487 method_38244(class_7225.class_7874 registryLookup) { class_2487 nbt = new class_2487(); method_11007(nbt, registryLookup); return nbt; }
}
