// Stand-in for Minecraft 1.21 HitResult (class_239): only what the desert mod calls.
package net.minecraft;

public abstract class class_239 {
    public abstract class_239.class_240 method_17783();
    public class_243 method_17784() { return pos; }
    protected final class_243 pos;
    protected class_239(class_243 pos) { this.pos = pos; }

    public enum class_240 {
        field_1332, field_1333, field_1331;
    }
}
