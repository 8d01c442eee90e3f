// Stand-in for Minecraft 1.21 ModifiableWorld (class_1945): only what the desert mod calls.
package net.minecraft;

public interface class_1945 extends class_3746 {
    default public boolean method_22352(class_2338 pos, boolean drop) { return method_8651(pos, drop, null); }
    /**
     * Abstract in Minecraft; this stub changes nothing and returns false.
     */
    default boolean method_30092(class_2338 p0, class_2680 p1, int p2, int p3) { return false; }
    default boolean method_30093(class_2338 p0, boolean p1, class_1297 p2, int p3) { return false; }
    default boolean method_8649(class_1297 p0) { return false; }
    default boolean method_8650(class_2338 p0, boolean p1) { return false; }
    default public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) { return method_30093(pos, drop, breakingEntity, 512); }
    default public boolean method_8652(class_2338 pos, class_2680 state, int flags) { return method_30092(pos, state, flags, 512); }
}
