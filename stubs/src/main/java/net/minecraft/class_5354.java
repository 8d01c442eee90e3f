// Stand-in for Minecraft 1.21 Angerable (class_5354): only what the desert mod calls.
package net.minecraft;

public interface class_5354 {
    default int method_29507() { return 0; }
    default public java.util.UUID method_29508() { return null; }
    default void method_29509() {  }
    default boolean method_29511() { return false; }
    default void method_29512(class_1937 p0, class_2487 p1) {  }
    default public void method_29513(java.util.UUID angryAt) { }
    default void method_29514(int p0) {  }
    default void method_29517(class_2487 p0) {  }
    public abstract void method_5980(class_1309 target);
}
