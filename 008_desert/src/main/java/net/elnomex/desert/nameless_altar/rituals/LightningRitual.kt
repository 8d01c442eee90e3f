/*
 * Strikes undead and WITHER-tagged living entities within a boosted range of the offset altar
 * centre, but only in a class_3218 world. Each match gets a field_6112 entity spawned at its
 * position, a method_20803 value of at least 32 seconds in ticks and a timed field_5909 effect.
 * The registered path "rituals/thunder" differs from the id string "lightning".
 */
package net.elnomex.desert.nameless_altar.rituals

import kotlin.ranges.coerceAtLeast

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.libs.libnz.ext.isUndead
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

object LightningRitual : NamelessAltarRitual.BlockRitual(
    Desert.id("rituals/thunder"),
    class_1799(ModItems.DESERT_FLOWER, 7)
) {

    override val id: String = "lightning"

    override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657, core: NamelessAltarCoreBlockEntity): Boolean {
        super.perform(world, centerPos, entity, core)

        if(world is class_3218) {

            val boost = boostValue(world, centerPos)

            val centerPos = centerPos.method_10081(getRitualOffset(world, centerPos).first)

            // Range is 160 plus 16 per boost point, so boost 1 gives 176.
            val dist = 160.0 + boost * 16.0

            for(e in world.method_8390(
                class_1309::class.java,
                boxOf(centerPos, dist)
            ) {
                    // Only entities whose type is in ModTags.Entities.WITHER or that pass isUndead
                    // are selected, so players are hit only if they match.
                    it.method_5864().method_20210(ModTags.Entities.WITHER) || it.isUndead()
            }){
                // The !! throws if method_5883 returns null, which ends the loop midway.
                val thund = class_1299.field_6112.method_5883(world)!!
                thund.method_33574(e.method_19538())
                world.method_8649(thund)
                // coerceAtLeast keeps a larger existing value rather than lowering it to 32
                // seconds.
                e.method_20803(e.method_20802().coerceAtLeast(32.secondsToTicks()))
                // Duration is 20*(80+10*boost), which gives 1600 at boost 0 and 2000 at boost 2.
                e.method_6092(class_1293(class_1294.field_5909, 20* (8 * 10 + boost * 10)))
            }
        }
        return true
    }

    override fun getCharsTable(): List<String>? {
        return listOf( "vvv",
                             "SBS",
                             "GGG",
                             "SGS")
    }

    override fun getCharsBlockMap(): Map<Char, Pair<class_1792, String>>? {
        return mapOf(
            'v' to (Pair(ModBlocks.SALT_CRYSTALS.second, "§d")),
            'S' to (Pair(ModBlocks.SALT_BLOCK.second, "")),
            'G' to (Pair(ModBlocks.GLAZED_SAND.second, "§3")),
            'B' to (Pair(class_1802.field_8494, "§6")),
        )
    }
}
