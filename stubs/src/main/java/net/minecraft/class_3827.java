// Stand-in for Minecraft 1.21 RuleTestType (class_3827): only what the desert mod calls.
package net.minecraft;

public interface class_3827<P extends class_3825> {
}
