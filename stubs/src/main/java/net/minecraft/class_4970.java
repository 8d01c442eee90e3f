// Stand-in for Minecraft 1.21 AbstractBlock (class_4970): only what the desert mod calls.
package net.minecraft;

public abstract class class_4970 {
    protected class_4970() {}
    public class_4970(class_4970.class_2251 settings) {}
    public class_265 method_26159(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) { return null; }
    public float method_32913() { return 0; }
    public float method_37247() { return 0; }
    protected com.mojang.serialization.MapCodec<? extends class_2248> method_53969() { return null; }
    public static <B extends class_2248> com.mojang.serialization.MapCodec<B> method_54094(java.util.function.Function<class_4970.class_2251, B> factory) { return com.mojang.serialization.MapCodec.unit(() -> null); }
    public class_9062 method_55765(class_1799 p0, class_2680 p1, class_1937 p2, class_2338 p3, class_1657 p4, class_1268 p5, class_3965 p6) { return null; }
    public class_1269 method_55766(class_2680 p0, class_1937 p1, class_2338 p2, class_1657 p3, class_3965 p4) { return null; }
    public class_1792 method_8389() { return null; }
    public boolean method_9498(class_2680 p0) { return false; }
    public void method_9514(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {  }
    public boolean method_9516(class_2680 p0, class_10 p1) { return false; }
    public boolean method_9522(class_2680 p0, class_2680 p1, class_2350 p2) { return false; }
    public boolean method_9526(class_2680 p0) { return false; }
    public class_265 method_9530(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) { return null; }
    public void method_9536(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {  }
    public boolean method_9542(class_2680 p0) { return false; }
    public class_3610 method_9545(class_2680 p0) { return null; }
    public void method_9548(class_2680 p0, class_1937 p1, class_2338 p2, class_1297 p3) {  }
    public class_265 method_9549(class_2680 p0, class_1922 p1, class_2338 p2, class_3726 p3) { return null; }
    public boolean method_9558(class_2680 p0, class_4538 p1, class_2338 p2) { return false; }
    public class_2680 method_9559(class_2680 p0, class_2350 p1, class_2680 p2, class_1936 p3, class_2338 p4, class_2338 p5) { return null; }
    public java.util.List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) { return new java.util.ArrayList<>(); }
    public void method_9565(class_2680 p0, class_3218 p1, class_2338 p2, class_1799 p3, boolean p4) {  }
    public class_265 method_9571(class_2680 p0, class_1922 p1, class_2338 p2) { return null; }
    public int method_9572(class_2680 p0, class_1937 p1, class_2338 p2) { return 0; }
    public float method_9575(class_2680 p0, class_1922 p1, class_2338 p2) { return 0; }
    public boolean method_9579(class_2680 p0, class_1922 p1, class_2338 p2) { return false; }
    public void method_9588(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {  }
    public class_2464 method_9604(class_2680 p0) { return null; }
    public void method_9606(class_2680 p0, class_1937 p1, class_2338 p2, class_1657 p3) {  }
    public void method_9612(class_2680 p0, class_1937 p1, class_2338 p2, class_2248 p3, class_2338 p4, boolean p5) {  }
    public void method_9615(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {  }

    public enum class_2250 {
        field_10655, field_10657;
    }

    public static class class_2251 {
        public class_2251() {}
        public class_4970.class_2251 method_16228(class_2248 p0) { return this; }
        public class_4970.class_2251 method_22488() { return this; }
        public class_4970.class_2251 method_26249(class_4970.class_4973 p0) { return this; }
        public class_4970.class_2251 method_29292() { return this; }
        public class_4970.class_2251 method_31710(class_3620 p0) { return this; }
        public class_4970.class_2251 method_36557(float p0) { return this; }
        public class_4970.class_2251 method_36558(float p0) { return this; }
        public class_4970.class_2251 method_42327() { return this; }
        public class_4970.class_2251 method_49229(class_4970.class_2250 p0) { return this; }
        public class_4970.class_2251 method_50012(class_3619 p0) { return this; }
        public class_4970.class_2251 method_50013() { return this; }
        public class_4970.class_2251 method_51371() { return this; }
        public class_4970.class_2251 method_51517(class_1767 p0) { return this; }
        public class_4970.class_2251 method_9618() { return this; }
        public class_4970.class_2251 method_9624() { return this; }
        public class_4970.class_2251 method_9626(class_2498 p0) { return this; }
        public class_4970.class_2251 method_9629(float p0, float p1) { return this; }
        public static class_4970.class_2251 method_9630(class_4970 p0) { return null; }
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> luminance) { return this; }
        public class_4970.class_2251 method_9632(float p0) { return this; }
        public class_4970.class_2251 method_9634() { return this; }
        public class_4970.class_2251 method_9640() { return this; }
    }

    public static abstract class class_4971 extends class_2688<class_2248, class_2680> {
        public class_4971() {}
        public boolean method_26164(class_6862<class_2248> tag) { return false; }
        public void method_26181(class_1937 p0, class_2338 p1, class_2248 p2, class_2338 p3, boolean p4) {  }
        public boolean method_26184(class_4538 p0, class_2338 p1) { return false; }
        public java.util.List<class_1799> method_26189(class_8567.class_8568 builder) { return new java.util.ArrayList<>(); }
        public class_2680 method_26191(class_2350 p0, class_2680 p1, class_1936 p2, class_2338 p3, class_2338 p4) { return null; }
        public class_265 method_26194(class_1922 p0, class_2338 p1, class_3726 p2) { return null; }
        public void method_26199(class_3218 p0, class_2338 p1, class_5819 p2) {  }
        public class_2248 method_26204() { return null; }
        public boolean method_26206(class_1922 p0, class_2338 p1, class_2350 p2) { return false; }
        public boolean method_26208(class_1922 p0, class_2338 p1) { return false; }
        public int method_26213() { return 0; }
        public float method_26214(class_1922 p0, class_2338 p1) { return 0; }
        public boolean method_26215() { return false; }
        public boolean method_26216(class_1922 p0, class_2338 p1) { return false; }
        public class_265 method_26218(class_1922 p0, class_2338 p1) { return null; }
        public class_265 method_26220(class_1922 p0, class_2338 p1) { return null; }
        public class_3610 method_26227() { return null; }
        public boolean method_26229() { return false; }
        public boolean method_26234(class_1922 p0, class_2338 p1) { return false; }
        public boolean method_27852(class_2248 p0) { return false; }
        public boolean method_31709() { return false; }
        public class_6880<class_2248> method_41520() { return null; }
        public boolean method_45474() { return false; }
        public boolean method_51176() { return false; }
    }

    public interface class_4973 {
        boolean method_26235(class_2680 state, class_1922 world, class_2338 pos);
    }
}
