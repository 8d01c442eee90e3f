// Stand-in for Minecraft 1.21 ItemModelGenerator (class_4915): only what the desert mod calls.
package net.minecraft;

public class class_4915 {
    private final java.util.function.BiConsumer<class_2960, java.util.function.Supplier<com.google.gson.JsonElement>> writer;
    public class_4915(java.util.function.BiConsumer<class_2960, java.util.function.Supplier<com.google.gson.JsonElement>> writer) { this.writer = writer; }
    public void method_25733(class_1792 item, class_4942 model) { model.method_25852(class_4941.method_25840(item), new class_4944().method_25868(class_4945.field_23006, class_4941.method_25840(item)), writer); }
}
