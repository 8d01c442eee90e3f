package net.elnomex.desert;

import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

public class InitUtils {
    public static <T> void tryInit(Consumer<T> init, T param) {
        try {
            init.accept(param); // Try running init code
        } catch (Throwable t) {
            // If crash,
            if (t instanceof Error) { // Check for linkage errors (FLK missing)
                try { // Check FLK
                    Class.forName("kotlin.random.Random"); // If kotlin does not exist this will throw an exception
                    // Do nothing as kotlin does exist
                } catch (ClassNotFoundException ex) {
                    LoggerFactory.getLogger("desert").error(
                            "!!! Fabric Language Kotlin / Kotlin For Forge seems to be MISSING ! The mod will probably FAIL to load."
                    );
                }
            }
            throw t; // Crash again :(
        }
    }
}
