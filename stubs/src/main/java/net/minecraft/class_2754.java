// Stand-in for Minecraft 1.21 EnumProperty (class_2754): only what the desert mod calls.
package net.minecraft;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) { return new class_2754<>(name, type, java.util.Arrays.asList(type.getEnumConstants())); }
    protected class_2754(String name, Class<T> type, java.util.Collection<T> values) { super(name, type, values); }
}
