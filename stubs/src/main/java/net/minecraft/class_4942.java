// Stand-in for Minecraft 1.21 Model (class_4942): only what the desert mod calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class class_4942 {
    private final java.util.Optional<class_2960> parent;
    private final java.util.Optional<String> variant;
    private final java.util.List<class_4945> requiredTextures;
    public class_4942(java.util.Optional<class_2960> parent, java.util.Optional<String> variant, class_4945... requiredTextureKeys) { this.parent = parent; this.variant = variant; this.requiredTextures = java.util.List.of(requiredTextureKeys); }
    public class_2960 method_25846(class_2248 block, class_4944 textures, java.util.function.BiConsumer<class_2960, java.util.function.Supplier<JsonElement>> modelCollector) { return method_25852(class_4941.blockModelId(block, variant.orElse("")), textures, modelCollector); }
    /** the model file: its parent and the texture of each key it requires */
    public class_2960 method_25852(class_2960 id, class_4944 textures, java.util.function.BiConsumer<class_2960, java.util.function.Supplier<JsonElement>> modelCollector) {
        JsonObject json = new JsonObject();
        parent.ifPresent(p -> json.addProperty("parent", p.toString()));
        JsonObject textureJson = new JsonObject();
        // A key with no texture fails with NullPointerException here; vanilla's lookup throws
        // IllegalStateException instead.
        for (class_4945 key : requiredTextures) textureJson.addProperty(key.name, textures.texture(key).toString());
        if (textureJson.size() > 0) json.add("textures", textureJson);
        modelCollector.accept(id, () -> json);
        return id;
    }
}
