/*
 * Holds a static helper that returns the result of class_6880.class_6883.method_40234 called with
 * two null arguments, and the five-value BypassMode enum.
 */
package net.elnomex.desert;

import net.minecraft.class_1291;
import net.minecraft.class_6880;

public class MiscJUtils {

    public static class_6880.class_6883<class_1291> dirtyDummyRef()  {
        return class_6880.class_6883.method_40234(null, null);
    }

    public enum BypassMode {
        NONE,
        BYPASS_TREES_PROTECTION,
        BYPASS_OCEAN_PROTECTION,
        BYPASS_EVERYTHING_BUT_OCEANS,
        BYPASS_EVERYTHING
    }
}
