// Stand-in for Minecraft 1.21 Goal (class_1352): only what the desert mod calls.
package net.minecraft;

public abstract class class_1352 {
    public class_1352() {}
    public boolean method_6264() { return false; }
    public boolean method_6266() { return false; }
    public boolean method_6267() { return false; }
    public void method_6268() {  }
    public void method_6269() {  }
    public void method_6270() {  }
    public void method_6265(java.util.EnumSet<class_1352.class_4134> controls) { }

    public enum class_4134 {
        field_18405, field_18406;
    }
}
