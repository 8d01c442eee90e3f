// Stand-in for Minecraft 1.21 DamageType (class_8110): only what the desert mod calls.
package net.minecraft;

public class class_8110 {
    private final String messageId;
    private final float exhaustion;
    public class_8110(String messageId, float exhaustion) { this.messageId = messageId; this.exhaustion = exhaustion; }
    @Override public String toString() { return "DamageType[" + messageId + "]"; }
}
