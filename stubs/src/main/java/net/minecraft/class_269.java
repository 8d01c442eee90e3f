// Stand-in for Minecraft 1.21 Scoreboard (class_269): only what the desert mod calls.
package net.minecraft;

public class class_269 {
    public class_269() {}
}
