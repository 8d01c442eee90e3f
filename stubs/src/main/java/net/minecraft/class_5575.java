// Stand-in for Minecraft 1.21 TypeFilter (class_5575): only what the desert mod calls.
package net.minecraft;

public interface class_5575<B, T extends B> {
    /**
     * Vanilla has no default here; with this null, method_31796 always gives null.
     */
    default public Class<? extends B> method_31794() { return null; }
    public static <B, T extends B> class_5575<B, T> method_31795(Class<T> cls) { return new class_5575<B, T>() { public Class<? extends B> method_31794() { return cls; } }; }
    default @SuppressWarnings("unchecked") T method_31796(B obj) { Class<? extends B> base = method_31794(); return base != null && base.isInstance(obj) ? (T) obj : null; }
}
