// Stand-in for Minecraft 1.21 CraftingRecipeJsonBuilder (class_5797): only what the desert mod calls.
package net.minecraft;

public interface class_5797 {
    default void method_10431(class_8790 p0) {  }
    default void method_17972(class_8790 p0, class_2960 p1) {  }
}
