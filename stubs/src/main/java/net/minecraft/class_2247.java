// Stand-in for Minecraft 1.21 BlockStateArgument (class_2247): only what the desert mod calls.
package net.minecraft;

public class class_2247 {
    public class_2680 method_9494() { return state; }
    private final class_2680 state;
    private final java.util.Set<class_2769<?>> properties;
    private final class_2487 data;
    public class_2247(class_2680 state, java.util.Set<class_2769<?>> properties, class_2487 data) { this.state = state; this.properties = properties; this.data = data; }
}
