// Stand-in for Minecraft 1.21 class_7179 (class_7179): only what the desert mod calls.
package net.minecraft;

public final class class_7179 {
    private final class_7179.class_7182 target;
    private final class_7186[] keyframes;
    public class_7179(class_7179.class_7182 target, class_7186... keyframes) { this.target = target; this.keyframes = keyframes; }

    public interface class_7180 {
    }

    public static class class_7181 {
        public class_7181() {}
        /**
         * An empty marker here, unlike Minecraft's linear interpolation, which blends between
         * keyframes.
         */
        public static final class_7179.class_7180 field_37884 = new class_7179.class_7180() { };
    }

    public interface class_7182 {
    }

    public static class class_7183 {
        public class_7183() {}
        public static final class_7179.class_7182 field_37887 = new class_7179.class_7182() { };
    }
}
