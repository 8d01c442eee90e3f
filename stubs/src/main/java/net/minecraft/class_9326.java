// Stand-in for Minecraft 1.21 ComponentChanges (class_9326): only what the desert mod calls.
package net.minecraft;

public class class_9326 {
    public class_9326() {}
    public <T> java.util.Optional<? extends T> method_57845(class_9331<? extends T> type) { return null; }
}
