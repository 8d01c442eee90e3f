// Stand-in for Minecraft 1.21 ServerChunkManager (class_3215): only what the desert mod calls.
package net.minecraft;

public class class_3215 extends class_2802 {
    public class_3215() {}
    public final class_3204 field_17252 = new class_3204();
    public final class_3898 field_17254 = new class_3898();
    /**
     * Always null; Minecraft returns the chunk generator.
     */
    public class_2794 method_12129() { return null; }
    public <T> void method_17297(class_3230<T> ticketType, class_1923 pos, int radius, T argument) { tickets.computeIfAbsent(pos.method_8324(), k -> new java.util.ArrayList<>()).add(new Object[] {ticketType, radius, argument}); }
    public class_7138 method_41248() { return noiseConfig; }
    private final java.util.Map<Long, java.util.List<Object[]>> tickets = new java.util.HashMap<>();
    private final class_7138 noiseConfig = new class_7138();
}
