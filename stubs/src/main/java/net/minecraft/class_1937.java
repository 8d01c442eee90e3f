// Stand-in for Minecraft 1.21 World (class_1937): only what the desert mod calls.
package net.minecraft;

public abstract class class_1937 implements class_1936 {
    protected class_1937() {}
    public class_1937(class_5269 properties, class_5321<class_1937> registryRef, class_5455 registryManager, class_6880<class_2874> dimensionEntry, java.util.function.Supplier<class_3695> profiler, boolean isClient, boolean debugWorld, long biomeAccess, int maxChainedNeighborUpdates) {}
    public class_1937(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {}
    public static class_5321<class_1937> field_25179;
    public static class_5321<class_1937> field_25180;
    public class_5819 field_9229;
    public boolean field_9236;
    public void method_17452(class_2394 p0, boolean p1, double p2, double p3, double p4, double p5, double p6, double p7) {  }
    public class_9209 method_17889() { return null; }
    public void method_17890(class_9209 p0, class_22 p1) {  }
    public class_22 method_17891(class_9209 p0) { return null; }
    public boolean method_23886() { return false; }
    public boolean method_24794(class_2338 p0) { return false; }
    public class_5321<class_1937> method_27983() { return null; }
    public String method_31419() { return null; }
    protected class_5577<class_1297> method_31592() { return null; }
    public class_6880<class_2874> method_40134() { return null; }
    public void method_45446(class_2338 p0, class_3414 p1, class_3419 p2, float p3, float p4, boolean p5) {  }
    public <T extends class_1297> void method_47575(class_5575<class_1297, T> filter, class_238 box, java.util.function.Predicate<? super T> predicate, java.util.List<? super T> result, int limit) { }
    public void method_47967(class_1657 p0, double p1, double p2, double p3, class_3414 p4, class_3419 p5, float p6, float p7, long p8) {  }
    public class_8921 method_54719() { return null; }
    public void method_8413(class_2338 p0, class_2680 p1, class_2680 p2, int p3) {  }
    public boolean method_8419() { return false; }
    public class_269 method_8428() { return null; }
    public class_1863 method_8433() { return null; }
    public class_1927 method_8437(class_1297 p0, double p1, double p2, double p3, float p4, class_1937.class_7867 p5) { return null; }
    public void method_8449(class_1657 source, class_1297 entity, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) { }
    public class_1928 method_8450() { return null; }
    public void method_8465(class_1657 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) { }
    public void method_8466(class_2394 p0, boolean p1, double p2, double p3, double p4, double p5, double p6, double p7) {  }
    public class_1297 method_8469(int p0) { return null; }
    public void method_8486(double p0, double p1, double p2, class_3414 p3, class_3419 p4, float p5, float p6, boolean p7) {  }
    public void method_8494(class_2394 p0, double p1, double p2, double p3, double p4, double p5, double p6) {  }
    public class_2818 method_8497(int p0, int p1) { return null; }
    public class_2818 method_8500(class_2338 p0) { return null; }
    public boolean method_8501(class_2338 p0, class_2680 p1) { return false; }
    public long method_8510() { return 0; }
    public void method_8517(int p0, class_2338 p1, int p2) {  }
    public boolean method_8520(class_2338 p0) { return false; }
    public boolean method_8530() { return false; }
    public long method_8532() { return 0; }
    public class_1927 method_8537(class_1297 p0, double p1, double p2, double p3, float p4, boolean p5, class_1937.class_7867 p6) { return null; }
    public boolean method_8546() { return false; }
    public class_2680 method_8320(class_2338 pos) { return null; }

    public enum class_7867 {
        field_40889, field_40890;
    }
}
