// Stand-in for Minecraft 1.21 AbstractTeam (class_270): only what the desert mod calls.
package net.minecraft;

public abstract class class_270 {
    public class_270() {}
    public String method_1197() { return null; }
    public boolean method_1205() { return false; }
}
