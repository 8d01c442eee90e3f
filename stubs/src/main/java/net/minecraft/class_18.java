// Stand-in for Minecraft 1.21 PersistentState (class_18): only what the desert mod calls.
package net.minecraft;

public abstract class class_18 {
    public class_18() {}
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup);
    public void method_78(boolean dirty) { this.dirty = dirty; }
    public boolean method_79() { return dirty; }
    private boolean dirty;

    public static class class_8645<T extends class_18> {
        public class_8645() {}
    }
}
