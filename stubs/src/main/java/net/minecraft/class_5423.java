// Stand-in for Minecraft 1.21 RegistryWorldView (class_5423): only what the desert mod calls.
package net.minecraft;

public interface class_5423 extends class_1924, class_4538, class_1945 {
    default public java.util.List<class_265> method_20743(class_1297 entity, class_238 box) { return class_1924.super.method_20743(entity, box); }
    default public <T extends class_2586> java.util.Optional<T> method_35230(class_2338 pos, class_2591<T> type) { return class_4538.super.method_35230(pos, type); }
}
