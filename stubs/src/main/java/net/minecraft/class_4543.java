// Stand-in for Minecraft 1.21 BiomeAccess (class_4543): only what the desert mod calls.
package net.minecraft;

public class class_4543 {
    public class_4543() {}

    public interface class_4544 {
        abstract class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ);
    }
}
