// Stand-in for Minecraft 1.21 DisplayEntity (class_8113): only what the desert mod calls.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    public void method_48846(class_8104 brightness) { this.brightness = brightness; }
    public void method_48849(class_4590 transformation) { this.transformation = transformation; }
    private class_8104 brightness;
    private class_4590 transformation;
    protected class_8113() { }
    public class_8113(class_1299<?> type, class_1937 world) { super(type, world); }

    public static class class_8115 extends class_8113 {
        public void method_48883(class_2680 state) { this.blockState = state; }
        public class_2680 method_48884() { return blockState; }
        private class_2680 blockState = class_2246.field_10124.method_9564();
        public class_8115(class_1299<?> type, class_1937 world) { super(type, world); }
    }
}
