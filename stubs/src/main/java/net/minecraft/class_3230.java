// Stand-in for Minecraft 1.21 ChunkTicketType (class_3230): only what the desert mod calls.
package net.minecraft;

public class class_3230<T> {
    public class_3230() {}
    public static final class_3230<class_1923> field_14032 = method_20628("unknown", java.util.Comparator.comparingLong(class_1923::method_8324), 1);
    public long method_20629() { return expiryTicks; }
    private long expiryTicks;
    /**
     * Name and comparator are dropped, unlike Minecraft, which keeps both.
     */
    public static <T> class_3230<T> method_20628(String name, java.util.Comparator<T> argumentComparator, int expiryTicks) { class_3230<T> type = new class_3230<>(); type.expiryTicks = expiryTicks; return type; }
}
