// Stand-in for Minecraft 1.21 FluidState (class_3610): only what the desert mod calls.
package net.minecraft;

public final class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610() {}
    public class_2680 method_15759() { return null; }
    public int method_15761() { return 0; }
    public boolean method_15767(class_6862<class_3611> tag) { return false; }
    public boolean method_15769() { return false; }
    public boolean method_15771() { return false; }
    public class_3611 method_15772() { return null; }
    public boolean method_39360(class_3611 p0) { return false; }
}
