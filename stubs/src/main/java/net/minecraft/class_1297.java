// Stand-in for Minecraft 1.21 Entity (class_1297): only what the desert mod calls.
package net.minecraft;

public abstract class class_1297 implements class_1275, class_5568, class_2165, class_9221 {
    protected class_1297() {}
    public class_1297(class_1299<?> type, class_1937 world) {}
    public int field_5951;
    public boolean field_5960;
    public class_5819 field_5974;
    public float field_5982;
    public float field_6004;
    public boolean field_6007;
    public class_2945 field_6011;
    public int field_6012;
    public float field_6017;
    public java.util.UUID field_6021 = java.util.UUID.randomUUID();
    public boolean field_6037;
    public class_4050 method_18376() { return null; }
    public void method_18382() {  }
    public class_243 method_18798() { return null; }
    public void method_18799(class_243 p0) {  }
    public class_243 method_19538() { return null; }
    public int method_20802() { return 0; }
    public void method_20803(int p0) {  }
    public void method_23311() {  }
    public class_2338 method_23312() { return null; }
    public double method_23317() { return 0; }
    public double method_23318() { return 0; }
    public double method_23320() { return 0; }
    public double method_23321() { return 0; }
    public boolean method_24828() { return false; }
    public class_2680 method_25936() { return null; }
    public void method_29495(class_243 p0) {  }
    public boolean method_30632(class_2338 p0, class_2680 p1) { return false; }
    public boolean method_30948() { return false; }
    public void method_31472() {  }
    public int method_31477() { return 0; }
    public int method_31478() { return 0; }
    public int method_31479() { return 0; }
    public boolean method_31481() { return false; }
    public class_1297 method_31483() { return null; }
    public void method_32317(int p0) {  }
    public class_243 method_33571() { return null; }
    public void method_33574(class_243 p0) {  }
    public float method_36454() { return 0; }
    public float method_36455() { return 0; }
    public void method_36456(float p0) {  }
    public class_1937 method_37908() { return null; }
    public boolean method_41328(class_4050 p0) { return false; }
    public void method_45319(class_243 p0) {  }
    public boolean method_48105(class_3218 world, double destX, double destY, double destZ, java.util.Set<class_2709> flags, float yaw, float pitch) { return false; }
    public void method_48922(class_1282 p0) {  }
    public class_8109 method_48923() { return null; }
    public float method_49476() { return 0; }
    public class_2680 method_55667() { return null; }
    protected void method_5623(double p0, boolean p1, class_2680 p2, class_2338 p3) {  }
    public boolean method_5624() { return false; }
    public class_3419 method_5634() { return null; }
    public void method_5639(float p0) {  }
    public boolean method_5640(double p0) { return false; }
    public boolean method_5643(class_1282 p0, float p1) { return false; }
    public void method_5646() {  }
    public class_2487 method_5647(class_2487 p0) { return null; }
    public void method_5648(boolean p0) {  }
    public double method_5649(double p0, double p1, double p2) { return 0; }
    public void method_5650(class_1297.class_5529 p0) {  }
    public void method_5651(class_2487 p0) {  }
    public void method_5652(class_2487 p0) {  }
    public boolean method_5655() { return false; }
    public int method_5669() { return 0; }
    public class_2168 method_5671() { return null; }
    protected void method_5693(class_2945.class_9222 p0) {  }
    public void method_5694(class_1657 p0) {  }
    public double method_5707(class_243 p0) { return 0; }
    public void method_5710(float p0, float p1) {  }
    public boolean method_5715() { return false; }
    public class_243 method_5720() { return null; }
    public boolean method_5721() { return false; }
    public class_2350 method_5735() { return null; }
    public float method_5739(class_1297 p0) { return 0; }
    public boolean method_5740() { return false; }
    public int method_5748() { return 0; }
    public void method_5749(class_2487 p0) {  }
    public java.util.Set<String> method_5752() { return new java.util.HashSet<>(); }
    public boolean method_5753() { return false; }
    public class_2350 method_5755() { return null; }
    public void method_5762(double p0, double p1, double p2) {  }
    public void method_5768() {  }
    public void method_5773() {  }
    public class_268 method_5781() { return null; }
    public void method_5783(class_3414 p0, float p1, float p2) {  }
    public void method_5784(class_1313 p0, class_243 p1) {  }
    public boolean method_5799() { return false; }
    public void method_5803(boolean p0) {  }
    public boolean method_5805() { return false; }
    public boolean method_5809() { return false; }
    public void method_5814(double p0, double p1, double p2) {  }
    public boolean method_5817() { return false; }
    public static double method_5824() { return 0; }
    public class_2945 method_5841() { return null; }
    public void method_5844(class_2680 p0, class_243 p1) {  }
    public void method_5847(float p0) {  }
    public void method_5848() {  }
    public int method_5850() { return 0; }
    public class_1297 method_5854() { return null; }
    public double method_5858(class_1297 p0) { return 0; }
    public void method_5859(double p0, double p1, double p2) {  }
    public boolean method_5862() { return false; }
    public class_1299<?> method_5864() { return null; }
    public boolean method_5869() { return false; }
    public boolean method_5874(class_3218 p0, class_1309 p1) { return false; }
    public void method_5875(boolean p0) {  }
    public class_5819 method_59922() { return null; }
    public class_243 method_60478() { return null; }
    public void method_60491(class_243 p0) {  }
    public boolean method_7325() { return false; }

    public enum class_5529 {
        field_26998, field_26999;
    }
}
