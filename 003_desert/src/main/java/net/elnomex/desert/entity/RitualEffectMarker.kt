/*
 * Holds a marker entity that counts down and then hands control to the nameless altar ritual named
 * by its stored id, optionally remembering a target entity's UUID. The ritual id, remaining time
 * and target UUID are saved to nbt, so a pending effect survives a reload. Once time reaches zero,
 * the ritual's ritualMarkerTick runs every tick until it returns true, and then the marker removes
 * itself; if no ritual matches the id, the marker is removed instead.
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
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.elnomex.desert.Desert
import net.elnomex.desert.nameless_altar.NamelessAltarRitual
import net.elnomex.desert.tryGetInt
import net.elnomex.desert.tryGetString

class RitualEffectMarker(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {
    /**
     * Starts between 0 and 119, so the first ritual call comes 1 to 119 ticks after spawning.
     */
    var time = ThreadLocalRandom.current().nextInt(120)
    var ritualId = ""
    var targetUUID : UUID? = null

    override fun method_5647(nbt: class_2487): class_2487 = super.method_5647(nbt).apply {
        method_10582("ritual_id",ritualId)
        method_10569("time", time)
        targetUUID?.let { this@apply.method_10566("target_uuid", class_2512.method_25929(it)) }
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // Missing keys keep the current values.
        time = nbt.tryGetInt("time") ?: time
        ritualId = nbt.tryGetString("ritual_id") ?: ritualId
        // 11 is the int array tag type a UUID is stored as
        if (nbt.method_10573("target_uuid", 11)) {
            targetUUID = class_2512.method_25930(nbt.method_10580("target_uuid"))
        }
    }

    override fun method_5773() {
        super.method_5773()
        time--
        if (time <= 0)
        {
            val ritual = NamelessAltarRitual.getRitualById(class_2960(ritualId))
            @Suppress("LiftReturnOrAssignment")
            if (ritual != null) {
                if (ritual.ritualMarkerTick(method_37908(),this)) {
                    method_5768()
                }
            } else {
                method_5768()
            }
        }
    }

    companion object {
        /**
         * Returns false only when the entity type yields no instance.
         */
        fun spawnAt(world : class_3218,blockPos : class_2338,ritual : NamelessAltarRitual,target : class_1297? = null) : Boolean =
            (Desert.Entities.RITUAL_MARKER.method_5883(world)?.apply {
                method_33574(blockPos.method_46558())
                ritualId = ritual.id
                if (target != null) {
                    targetUUID = target.method_5667()
                }
                world.method_8649(this)
            }) != null
    }
}
