// Stand-in for Minecraft 1.21 DirectionProperty (class_2753): only what the desert mod calls.
package net.minecraft;

public class class_2753 extends class_2754<class_2350> {
    protected class_2753(String name, java.util.Collection<class_2350> values) { super(name, class_2350.class, values); }
}
