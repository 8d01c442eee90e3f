// Stand-in for Minecraft 1.21 LootTable (class_52): only what the desert mod calls.
package net.minecraft;

public class class_52 {
    public class_52() {}
    public it.unimi.dsi.fastutil.objects.ObjectArrayList<class_1799> method_51878(class_8567 parameters) { return new it.unimi.dsi.fastutil.objects.ObjectArrayList<>(); }

    public static class class_53 {
        public class_53() {}
        final com.google.gson.JsonArray pools = new com.google.gson.JsonArray();
    }
}
