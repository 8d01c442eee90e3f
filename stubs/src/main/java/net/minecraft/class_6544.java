// Stand-in for Minecraft 1.21 MultiNoiseUtil (class_6544): only what the desert mod calls.
package net.minecraft;

public class class_6544 {
    public class_6544() {}

    public static class class_6552 {
        public class_6552() {}
    }
}
