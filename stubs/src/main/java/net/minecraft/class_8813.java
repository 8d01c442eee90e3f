// Stand-in for Minecraft 1.21 SaplingGenerator (class_8813): only what the desert mod calls.
package net.minecraft;

public class class_8813 {
    protected class_8813() {}
    public class_8813(String id, java.util.Optional<class_5321<class_2975<?, ?>>> megaVariant, java.util.Optional<class_5321<class_2975<?, ?>>> regularVariant, java.util.Optional<class_5321<class_2975<?, ?>>> beesVariant) {}
    public class_8813(Object p0, Object p1, Object p2, Object p3) {}
}
