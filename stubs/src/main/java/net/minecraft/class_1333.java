// Stand-in for Minecraft 1.21 LookControl (class_1333): only what the desert mod calls.
package net.minecraft;

public class class_1333 {
    public void method_19615(class_243 direction) { this.lookAt = direction; }
    private final class_1308 entity;
    private class_243 lookAt;
    class_1333(class_1308 entity) { this.entity = entity; }
}
