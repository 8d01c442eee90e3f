// Stand-in for Minecraft 1.21 FoodComponent (class_4174): only what the desert mod calls.
package net.minecraft;

public class class_4174 {
    public class_4174() {}

    public static class class_4175 {
        public class_4175() {}
        public class_4174.class_4175 method_19238(int p0) { return this; }
        public class_4174.class_4175 method_19237(float saturationModifier) { return this; }
        public class_4174.class_4175 method_19240() { return this; }
        public class_4174 method_19242() { return new class_4174(); }
    }
}
