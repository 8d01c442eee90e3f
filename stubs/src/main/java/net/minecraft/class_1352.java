// Stand-in for Minecraft 1.21 Goal (class_1352): only what the desert mod calls.
package net.minecraft;

public abstract class class_1352 {
    public class_1352() {}
    /**
     * This is abstract in the game, while here a goal that does not override it never starts.
     */
    public boolean method_6264() { return false; }
    public boolean method_6266() { return method_6264(); }
    public boolean method_6267() { return true; }
    public void method_6268() {  }
    public void method_6269() {  }
    public void method_6270() {  }
    public void method_6265(java.util.EnumSet<class_1352.class_4134> controls) { this.controls.clear(); this.controls.addAll(controls); }
    private final java.util.EnumSet<class_1352.class_4134> controls = java.util.EnumSet.noneOf(class_1352.class_4134.class);
    java.util.EnumSet<class_1352.class_4134> controls() { return controls; }

    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408;
    }
}
