// Stand-in for Minecraft 1.21 CommandOutput (class_2165): only what the desert mod calls.
package net.minecraft;

public interface class_2165 {
    /**
     * Drops the message; in Minecraft each output implements this.
     */
    default void method_43496(class_2561 p0) {  }
}
