// Stand-in for Fabric API 1.21 FabricSpriteProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.List;
import net.minecraft.class_1058;
import net.minecraft.class_4002;

/** A sprite provider that also gives its whole list of sprites. */
public interface FabricSpriteProvider extends class_4002 {
    List<class_1058> getSprites();
}
