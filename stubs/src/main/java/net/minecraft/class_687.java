// Stand-in for Minecraft 1.21 FlameParticle (class_687): only what the desert mod calls.
package net.minecraft;

public class class_687 extends class_4003 {
    public class_687() {}

    public static class class_688 implements class_707<class_2400> {
        protected class_688() {}
        public class_688(class_4002 spriteProvider) {}
        public class_703 method_3090(class_2400 parameters, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { return new class_687(); }
    }
}
