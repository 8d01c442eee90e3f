// Stand-in for Minecraft 1.21 Nameable (class_1275): only what the desert mod calls.
package net.minecraft;

public interface class_1275 {
    default boolean method_16914() { return false; }
    default class_2561 method_5477() { return null; }
    default class_2561 method_5797() { return null; }
}
