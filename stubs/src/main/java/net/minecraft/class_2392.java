// Stand-in for Minecraft 1.21 ItemStackParticleEffect (class_2392): only what the desert mod calls.
package net.minecraft;

public class class_2392 implements class_2394 {
    protected class_2392() {}
    public class_2392(class_2396<class_2392> type, class_1799 stack) {}
}
