// Stand-in for Minecraft 1.21 DataTracker (class_2945): only what the desert mod calls.
package net.minecraft;

public class class_2945 {
    /**
     * Stores the value without change detection, dirty marking or the entity's data-set callback
     * that Minecraft performs.
     */
    public <T> void method_12778(class_2940<T> key, T value) { entries[key.comp_2327()] = value; }
    @SuppressWarnings("unchecked") public <T> T method_12789(class_2940<T> data) { return (T) entries[data.comp_2327()]; }
    public static <T> class_2940<T> method_12791(Class<? extends class_9221> entityClass, class_2941<T> handler) { synchronized (CLASS_TO_LAST_ID) { int id = 0; if (CLASS_TO_LAST_ID.containsKey(entityClass)) id = CLASS_TO_LAST_ID.get(entityClass) + 1; else for (Class<?> c = entityClass.getSuperclass(); c != null; c = c.getSuperclass()) if (CLASS_TO_LAST_ID.containsKey(c)) { id = CLASS_TO_LAST_ID.get(c) + 1; break; } if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)"); CLASS_TO_LAST_ID.put(entityClass, id); return new class_2940<>(id, handler); } }
    private static final java.util.Map<Class<?>, Integer> CLASS_TO_LAST_ID = new java.util.HashMap<>();
    private final class_9221 trackedEntity;
    private final Object[] entries;
    class_2945(class_9221 trackedEntity, Object[] entries) { this.trackedEntity = trackedEntity; this.entries = entries; }

    public static class class_7834<T> {
        public int comp_1115() { return id; }
        private final int id;
        private final class_2941<T> handler;
        private final T value;
        class_7834(int id, class_2941<T> handler, T value) { this.id = id; this.handler = handler; this.value = value; }
    }

    public static class class_9222 {
        public <T> class_2945.class_9222 method_56912(class_2940<T> data, T value) { entries[data.comp_2327()] = value; return this; }
        private final class_9221 entity;
        private final Object[] entries = new Object[256];
        class_9222(class_9221 entity) { this.entity = entity; }
        /**
         * Unset slots stay null; Minecraft's builder throws for any registered id left undefined.
         */
        class_2945 build() { return new class_2945(entity, entries.clone()); }
    }
}
