// Stand-in for Minecraft 1.21 ItemPlacementContext (class_1750): only what the desert mod calls.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750() {}
    public class_2350 method_7715() { return null; }
    public class_2350[] method_7718() { return null; }
}
