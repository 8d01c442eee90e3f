// Stand-in for Minecraft 1.21 FluidState (class_3610): only what the desert mod calls.
package net.minecraft;

public final class class_3610 extends class_2688<class_3611, class_3610> {
    public class_2680 method_15759() { return owner.toBlockState(this); }
    public int method_15761() { return owner.level(this); }
    /**
     * Other tags give false here, unlike Minecraft's data-driven tags.
     */
    public boolean method_15767(class_6862<class_3611> tag) { /* vanilla data: tags/fluid/water.json holds water and flowing_water, lava.json lava and flowing_lava (no fluid registry in the stand-ins) */ if (tag == null) return false; if (tag.equals(class_3486.field_15517)) return owner == class_3612.field_15910 || owner == class_3612.field_15909; if (tag.equals(class_3486.field_15518)) return owner == class_3612.field_15908 || owner == class_3612.field_15907; return false; }
    public boolean method_15769() { return owner.isEmptyFluid(); }
    public boolean method_15771() { return owner.isStill(this); }
    public class_3611 method_15772() { return owner; }
    public boolean method_39360(class_3611 fluid) { return owner == fluid; }
    class_3610(class_3611 fluid, java.util.Map<class_2769<?>, Comparable<?>> entries) { super(fluid, entries); }
}
