// Stand-in for Minecraft 1.21 Identifier (class_2960): only what the desert mod calls.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    /**
     * Bad characters give null after a colon and pass unchecked without one; Minecraft throws an
     * invalid-identifier exception.
     */
    public static class_2960 method_12829(String id) { int i = id.indexOf(':'); return i < 0 ? method_60656(id) : method_43902(id.substring(0, i), id.substring(i + 1)); }
    public String method_12832() { return path; }
    public String method_12836() { return namespace; }
    public class_2960 method_45134(java.util.function.UnaryOperator<String> f) { return new class_2960(namespace, f.apply(path)); }
    public class_2960 method_45136(String p) { return new class_2960(namespace, p); }
    public class_2960 method_45138(String p) { return new class_2960(namespace, p + path); }
    public class_2960 method_48331(String s) { return new class_2960(namespace, path + s); }
    /**
     * No validation; Minecraft throws on invalid characters.
     */
    public static class_2960 method_60655(String ns, String path) { return new class_2960(ns, path); }
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }
    @Override public int compareTo(class_2960 o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
    private final String namespace, path;
    private class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    public static class_2960 method_43902(String ns, String path) { return ns.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*") ? new class_2960(ns, path) : null; }
}
