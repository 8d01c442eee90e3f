// Stand-in for Minecraft 1.21 ScreenHandler (class_1703): only what the desert mod calls.
package net.minecraft;

public abstract class class_1703 {
    public class_1703() {}
    /**
     * Does nothing here; Minecraft's version calls sendContentUpdates.
     */
    public void method_7609(class_1263 p0) {  }
    public void method_7623() {  }
}
