// Stand-in for Minecraft 1.21 PlayerAbilities (class_1656): only what the desert mod calls.
package net.minecraft;

public class class_1656 {
    public class_1656() {}
    public boolean field_7477;
}
