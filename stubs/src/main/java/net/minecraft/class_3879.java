// Stand-in for Minecraft 1.21 Model (class_3879): only what the desert mod calls.
package net.minecraft;

public abstract class class_3879 {
    protected class_3879() {}
    public class_3879(java.util.function.Function<class_2960, class_1921> layerFactory) {}
    public void method_2828(class_4587 p0, class_4588 p1, int p2, int p3, int p4) {  }
}
