// Stand-in for Minecraft 1.21 AreaEffectCloudEntity (class_1295): only what the desert mod calls.
package net.minecraft;

public class class_1295 extends class_1297 {
    public class_1295() {}
    public void method_5596(float p0) {  }
    public float method_5599() { return 0; }
    public void method_5603(float p0) {  }
    public void method_5604(int p0) {  }
    public int method_5605() { return 0; }
    public void method_5608(class_2394 p0) {  }
    public void method_5610(class_1293 p0) {  }
}
