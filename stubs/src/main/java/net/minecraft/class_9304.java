// Stand-in for Minecraft 1.21 ItemEnchantmentsComponent (class_9304): only what the desert mod calls.
package net.minecraft;

public class class_9304 {
    public class_9304() {}
    public boolean method_57543() { return false; }
}
