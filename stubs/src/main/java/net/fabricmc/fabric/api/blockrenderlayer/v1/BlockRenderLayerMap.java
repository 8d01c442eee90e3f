// Stand-in for Fabric API 1.21 BlockRenderLayerMap: only what the desert mod calls.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2248;

/** Maps blocks to the render layer they are drawn in. */
public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private final Map<class_2248, class_1921> blockLayers = new LinkedHashMap<>();

    private BlockRenderLayerMap() {
    }

    public void putBlocks(class_1921 renderLayer, class_2248... blocks) {
        for (class_2248 block : blocks) {
            // Stored only; Fabric applies the layer.
            blockLayers.put(block, renderLayer);
        }
    }
}
