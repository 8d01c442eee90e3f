// Stand-in for Minecraft 1.21 ConstantIntProvider (class_6016): only what the desert mod calls.
package net.minecraft;

public class class_6016 extends class_6017 {
    public static class_6016 method_34998(int value) { return new class_6016(value); }
    private final int value;
    private class_6016(int value) { this.value = value; }
    public int method_35008(class_5819 random) { return value; }
}
