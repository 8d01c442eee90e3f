// Stand-in for Minecraft 1.21 AbstractNbtList (class_2483): only what the desert mod calls.
package net.minecraft;

public abstract class class_2483<T extends class_2520> extends java.util.ArrayList<T> implements class_2520 {
    public class_2483() {}
}
