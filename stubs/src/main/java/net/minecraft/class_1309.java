// Stand-in for Minecraft 1.21 LivingEntity (class_1309): only what the desert mod calls.
package net.minecraft;

public abstract class class_1309 extends class_1297 implements class_8149 {
    protected class_1309() {}
    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {}
    public class_8080 field_42108;
    public int field_6213;
    public int field_6235;
    public float field_6251;
    public float field_6253;
    public boolean method_18395(class_1309 p0) { return false; }
    public void method_23667(class_1268 p0, boolean p1) {  }
    public void method_23733(class_1309 p0) {  }
    public boolean method_24518(class_1792 p0) { return false; }
    public boolean method_27071() { return false; }
    public boolean method_29504() { return false; }
    public class_1304 method_32326(class_1799 p0) { return null; }
    public boolean method_36608() { return false; }
    public boolean method_37222(class_1293 p0, class_1297 p1) { return false; }
    public double method_45325(class_6880<class_1320> attribute) { return 0; }
    protected void method_48565(float p0) {  }
    public class_4048 method_55694(class_4050 p0) { return null; }
    public Iterable<class_1799> method_5661() { return new java.util.ArrayList<>(); }
    public Iterable<class_1799> method_5877() { return new java.util.ArrayList<>(); }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return null; }
    public void method_5997(class_1309 p0) {  }
    public class_1799 method_5998(class_1268 p0) { return null; }
    public boolean method_5999() { return false; }
    protected class_3414 method_6002() { return null; }
    protected class_3414 method_6011(class_1282 p0) { return null; }
    public void method_6013(class_1282 p0) {  }
    public void method_6015(class_1309 p0) {  }
    public boolean method_6016(class_6880<class_1291> effect) { return false; }
    public float method_6017() { return 0; }
    public void method_6025(float p0) {  }
    public java.util.Collection<class_1293> method_6026() { return new java.util.ArrayList<>(); }
    public float method_6029() { return 0; }
    public float method_6032() { return 0; }
    public void method_6033(float p0) {  }
    public class_1799 method_6047() { return null; }
    public boolean method_6049(class_1293 p0) { return false; }
    public class_1309 method_6052() { return null; }
    public boolean method_6054() { return false; }
    public boolean method_6059(class_6880<class_1291> effect) { return false; }
    public float method_6063() { return 0; }
    public class_1309 method_6065() { return null; }
    public void method_60699(class_1297.class_5529 p0) {  }
    public void method_6074(class_1282 p0, float p1) {  }
    public void method_6078(class_1282 p0) {  }
    public class_1282 method_6081() { return null; }
    public int method_6083() { return 0; }
    public boolean method_6092(class_1293 p0) { return false; }
    public int method_6096() { return 0; }
    public void method_6104(class_1268 p0) {  }
    public void method_6105(class_1282 p0, float p1) {  }
    public float method_6107() { return 0; }
    public boolean method_6109() { return false; }
    public int method_6110() { return 0; }
    public class_1293 method_6112(class_6880<class_1291> effect) { return null; }
    public void method_6114(class_1297 p0) {  }
    public boolean method_6115() { return false; }
    public int method_6117() { return 0; }
    public boolean method_6121(class_1297 p0) { return false; }
    public void method_6122(class_1268 p0, class_1799 p1) {  }
    public class_1309 method_6124() { return null; }
    public class_5131 method_6127() { return null; }
    public class_1799 method_6118(class_1304 slot) { return null; }
}
