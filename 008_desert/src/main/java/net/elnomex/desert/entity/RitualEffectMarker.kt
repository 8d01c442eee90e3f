/*
 * An entity that carries a ritual id, an optional target UUID and extra NBT, and counts down a
 * random delay. After the delay it passes itself to the matching ritual on each tick and calls
 * method_5768 once the ritual returns true, or at once if the id matches no ritual. spawnAt
 * creates the marker, places it at the block position, adds it to the world and records it in the
 * altar core's ritualEffectMarker and markerSpawnTime. time, ritualId, targetUUID and customNbt
 * are written in method_5647 and read back in method_5651, so a reloaded marker carries on its
 * countdown.
 */
package net.elnomex.desert.entity

import java.util.UUID
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.elnomex.desert.Desert
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.libs.libnz.ext.identifier
import net.elnomex.desert.libs.libnz.ext.tryGetInt
import net.elnomex.desert.libs.libnz.ext.tryGetString
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.nameless_altar.Rituals

class RitualEffectMarker(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {

    companion object {
        fun spawnAt(
            world: class_3218,
            blockPos: class_2338,
            ritual: NamelessAltarRitual,
            namelessAltarCore: NamelessAltarCoreBlockEntity,
            target: class_1297? = null
        ): RitualEffectMarker? {
            val entity =
                Desert.Entities.RITUAL_MARKER.method_5883(world)
            // If method_5883 gives null, spawnAt returns null and leaves the altar core unchanged.
            if (entity != null) {
                entity.method_33574(blockPos.method_46558())
                entity.apply {
                    ritualId = ritual.id
                    if (target != null) {
                        targetUUID = target.method_5667()
                    }
                }
                // Only a marker that method_8649 accepted is recorded on the core; otherwise null
                // is returned.
                if (world.method_8649(entity)) {
                    if (namelessAltarCore.ritualEffectMarker == null) {
                        namelessAltarCore.ritualEffectMarker = entity
                        namelessAltarCore.markerSpawnTime = world.method_8510()
                    } else {
                        val ritualEffectMarker = namelessAltarCore.ritualEffectMarker!!
                        // When a marker is already recorded, the new one replaces it only if the
                        // old one has less time left. For example, old 30 and new 90 means
                        // replaced, with markerSpawnTime reset.
                        if (ritualEffectMarker.time < entity.time) {
                            namelessAltarCore.ritualEffectMarker = entity
                            namelessAltarCore.markerSpawnTime = world.method_8510()
                        }
                    }
                    return entity
                }
            }
            return null
        }
    }

    /**
     * A random start between 0 and 119 for each instance, which method_5651 overwrites when the
     * NBT holds a value.
     */
    var time = ThreadLocalRandom.current().nextInt(120)

    var ritualId = ""

    var targetUUID: UUID? = null

    var customNbt = class_2487()

    /**
     * Not written by method_5647, so it does not survive a save and reload.
     */
    var customData: Any? = null

    override fun method_5647(nbt: class_2487): class_2487 {
        val nbt1 = super.method_5647(nbt)
        nbt1.method_10582("ritual_id", ritualId)
        nbt1.method_10569("time", time)
        nbt1.method_10566("custom_nbt", customNbt)
        if (targetUUID != null) {
            nbt1.method_10566("target_uuid", class_2512.method_25929(targetUUID!!))
        }
        return nbt1
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // Missing keys keep the current values, so a marker without a saved time keeps its random
        // countdown.
        time = nbt.tryGetInt("time") ?: time
        ritualId = nbt.tryGetString("ritual_id") ?: ritualId
        // NBT type 11 is an int array, the form the UUID is written in; type 10 below is a
        // compound.
        if (nbt.method_10573("target_uuid", 11)) {
            targetUUID = class_2512.method_25930(nbt.method_10580("target_uuid"))
        }
        if (nbt.method_10573("custom_nbt", 10)) {
            val compound = nbt.method_10562("custom_nbt")
            customNbt = compound
        }
    }

    override fun method_5773() {
        super.method_5773()
        // time keeps falling past zero, so once the countdown ends the ritual is called on every
        // tick until it returns true.
        --time
        if (time <= 0) {
            val ritual =
                Rituals.getRitualById(identifier(ritualId))
            if (ritual != null) {
                val world = method_37908()
                if (ritual.ritualMarkerTick(world, this)) {
                    method_5768()
                }
            } else {
                // An id that no longer resolves to a ritual ends the marker instead of leaving it
                // to tick with nothing to run.
                method_5768()
            }
        }
    }
}
