/*
 * Holds two shared constants, each a class_5601 built from a Desert.id path and the fixed name
 * "main".
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_5601
import net.elnomex.desert.Desert

object ModModelsLayers {
    val SCORPION: class_5601 = class_5601(Desert.id("scorpion"), "main")
    val NAMELESS_CONSTRUCT: class_5601 = class_5601(Desert.id("nameless_construct"), "main")
}
