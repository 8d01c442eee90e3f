/*
 * Periodically removes certain mobs around the effigy block. On a server world (class_3218), on
 * every 20th tick while the POWERED property is set, it queries class_1308 entities inside
 * boxOf(pos, 114.0, 128.0) that pass isEffigyTarget. Each entity that also passes the sky check,
 * is not a class_1429, and is a class_1569 or infected goes to disintegrate, followed by a
 * particle burst. creatorPos is the only state saved to NBT.
 */
package net.elnomex.desert.block_entity

import net.minecraft.class_1308
import net.minecraft.class_1429
import net.minecraft.class_1569
import net.minecraft.class_1576
import net.minecraft.class_1588
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_7225
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.BlackSunEffigyBlock
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.ext.put
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockEntityCompat

class BlackSunEffigyBlockEntity(pos: class_2338, state: class_2680) :
    BlockEntityCompat(ModBlocksEntities.BLACK_SUN_EFFIGY, pos, state) {

    var creatorPos: class_2338? = null

    /**
     * Counts calls to tick. It is not saved to NBT, so after a reload it restarts at 0 and the
     * 20-tick phase shifts.
     */
    var age = 0

    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        creatorPos = nbt.tryGetPos("creator_pos")
    }


    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        // Written only when non-null, so a null creatorPos leaves no creator_pos key in the tag.
        creatorPos?.let { nbt.put("creator_pos", it) }
    }

    /**
     * Always returns true, so tick spawns particles for every entity passed in.
     */
    private fun disintegrate(entity: class_1308): Boolean {
        entity.method_31472()
        return true
    }


    fun tick(world: class_1937, pos: class_2338, state: class_2680) {
        age++
        if (world is class_3218 && state.method_11654(BlackSunEffigyBlock.POWERED) && age % 20 == 0) {
            // isEffigyTarget filters inside the query, and the checks on the next line apply only
            // to the entities it keeps.
            for (entity in world.method_8390(class_1308::class.java, boxOf(pos, 114.0, 128.0)) { e ->
                isEffigyTarget(e)
            }) {
                if (world.isSkyVisibleOrSkylight(entity.method_24515(), 12) && entity !is class_1429 && (entity is class_1569 || UtilsDesert.isInfected(entity))) {
                    if (disintegrate(entity)) {
                        val particleEffect = class_2398.field_23956
                        // Particles appear one block above the entity's position, 35 per entity.
                        val particlePos = entity.method_19538().method_1031(0.0, 1.0, 0.0)
                        UtilsDesert.spawnParticles(
                            world, particleEffect, particlePos, 35, 0.5, 0.1, 0.0, 1.5, 0.0, false
                        )
                    }
                }
            }
        }
    }


    /**
     * Every condition must hold. e must be a class_1588, and method_49107 must not return a
     * class_1657. The method_6096 limit is 8.0, raised to 12.0 when e is a class_1576. Entity
     * types tagged ModTags.Entities.BLACK_SUN_EFFIGY_IGNORE are excluded.
     */
    private fun isEffigyTarget(e: class_1308): Boolean {
        return e.field_6012 < 61 && e.method_36608() && e.method_5805() && e.method_49107() !is class_1657 && e is class_1588 && e.method_6063() < 50 && e.method_6096() <= 8.0 + (if (e is class_1576) 4.0 else 0.0) && !e.method_5864().method_20210(ModTags.Entities.BLACK_SUN_EFFIGY_IGNORE)
    }

    companion object {
        /**
         * Forwards to the instance tick, with the block entity passed as the last parameter.
         */
        fun tick(world: class_1937, pos: class_2338, state: class_2680, bEntity: BlackSunEffigyBlockEntity) {
            bEntity.tick(world, pos, state)
        }
    }
}
