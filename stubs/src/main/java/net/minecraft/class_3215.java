// Stand-in for Minecraft 1.21 ServerChunkManager (class_3215): only what the desert mod calls.
package net.minecraft;

public class class_3215 {
    public class_3215() {}
    public class_3204 field_17252;
    public class_3898 field_17254;
    public class_2794 method_12129() { return null; }
    public <T> void method_17297(class_3230<T> ticketType, class_1923 pos, int radius, T argument) { }
    public class_7138 method_41248() { return null; }
}
