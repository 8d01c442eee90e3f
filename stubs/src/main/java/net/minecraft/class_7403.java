// Stand-in for Minecraft 1.21 DataWriter (class_7403): what the data generation providers and their runner use.
package net.minecraft;

public interface class_7403 {
    void method_43346(java.nio.file.Path path, byte[] data, com.google.common.hash.HashCode hashCode) throws java.io.IOException;
}
