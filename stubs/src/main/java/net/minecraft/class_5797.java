// Stand-in for Minecraft 1.21 CraftingRecipeJsonBuilder (class_5797): only what the desert mod calls.
package net.minecraft;

public interface class_5797 {
    class_1792 getOutputItem();
    default void method_10431(class_8790 exporter) { method_17972(exporter, class_7923.field_41178.method_10221(getOutputItem())); }
    void method_17972(class_8790 exporter, class_2960 recipeId);
}
