// Stand-in for Minecraft 1.21 ModelPart (class_630): only what the desert mod calls.
package net.minecraft;

public class class_630 {
    public class_630() {}
    public float field_37938;
    public float field_37939;
    public float field_37940;
    public void method_22699(class_4587 p0, class_4588 p1, int p2, int p3, int p4) {  }
    public class_630 method_32086(String p0) { return null; }
    public java.util.stream.Stream<class_630> method_32088() { return java.util.stream.Stream.of(this); }
    public void method_41923() {  }
}
