// Stand-in for Minecraft 1.21 Particle (class_703): only what the desert mod calls.
package net.minecraft;

public abstract class class_703 {
    protected class_703() {}
    public class_703(class_638 world, double x, double y, double z) { field_3840 = class_5819.method_43053(); field_3851 = world; field_3874 = field_3858 = x; field_3854 = field_3838 = y; field_3871 = field_3856 = z; field_3841 = 1.0F; field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F)); }
    public double field_3838;
    public float field_3839;
    public class_5819 field_3840;
    public float field_3841;
    public float field_3842;
    public boolean field_3845;
    public int field_3847;
    public double field_3850;
    public class_638 field_3851;
    public double field_3852;
    public double field_3854;
    public double field_3856;
    public float field_3857;
    public double field_3858;
    public float field_3859;
    public float field_3861;
    public boolean field_3862;
    public int field_3866;
    public double field_3869;
    public double field_3871;
    public double field_3874;
    public class_3999 method_18122() { return null; }
    public int method_3068(float p0) { return 0; }
    public void method_3069(double p0, double p1, double p2) {  }
    /**
     * Does nothing here. Minecraft's tick ages, moves and expires the particle.
     */
    public void method_3070() {  }
    /**
     * Leaves the particle alive here, unlike Minecraft, where it marks it dead.
     */
    public void method_3085() {  }
}
