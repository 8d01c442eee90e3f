// Stand-in for Minecraft 1.21 QueryableTickScheduler (class_6756): only what the desert mod calls.
package net.minecraft;

public class class_6756 {
    public class_6756() {}
}
