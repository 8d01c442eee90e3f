// Stand-in for Minecraft 1.21 NbtList (class_2499): only what the desert mod calls.
package net.minecraft;

public class class_2499 extends class_2483<class_2520> {
    public class_2499() {}
}
