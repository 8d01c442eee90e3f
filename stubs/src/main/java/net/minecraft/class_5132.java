// Stand-in for Minecraft 1.21 DefaultAttributeContainer (class_5132): only what the desert mod calls.
package net.minecraft;

public class class_5132 {
    public class_5132() {}

    public static class class_5133 {
        public class_5133() {}
        public class_5132.class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) { return this; }
    }
}
