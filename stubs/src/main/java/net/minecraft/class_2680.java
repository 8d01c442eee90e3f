// Stand-in for Minecraft 1.21 BlockState (class_2680): only what the desert mod calls.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }
}
