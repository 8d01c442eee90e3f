// Stand-in for Minecraft 1.21 class_2348 (class_2348): only what the desert mod calls.
package net.minecraft;

public class class_2348<T> extends class_2370<T> implements class_7922<T> {
    private final class_2960 defaultId;
    class_2348(String defaultId, class_5321<? extends class_2378<T>> key, boolean intrusive, Runnable bootstrap) { super(key, intrusive, bootstrap); this.defaultId = class_2960.method_60656(defaultId); }
    @Override public class_2960 method_10221(T value) { class_2960 id = super.method_10221(value); return id == null ? defaultId : id; }
    @Override public T method_10223(class_2960 id) { T value = super.method_10223(id); return value == null ? super.method_10223(defaultId) : value; }
    @Override public java.util.Optional<T> method_17966(class_2960 id) { return java.util.Optional.ofNullable(super.method_10223(id)); }
}
