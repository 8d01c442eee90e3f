// Stand-in for Minecraft 1.21 ChunkLevelType (class_3194): only what the desert mod calls.
package net.minecraft;

public enum class_3194 {
    field_44855;
    public boolean method_14014(class_3194 levelType) { return ordinal() >= levelType.ordinal(); }
}
