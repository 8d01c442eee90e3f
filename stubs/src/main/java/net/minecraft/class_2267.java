// Stand-in for Minecraft 1.21 class_2267 (class_2267): only what the desert mod calls.
package net.minecraft;

public interface class_2267 {
    class_243 method_9708(class_2168 source);
    default class_2338 method_9704(class_2168 source) { return class_2338.method_49638(method_9708(source)); }
}
