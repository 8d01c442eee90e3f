/*
 * Links an altar block to a RitualEffectMarker entity and runs periodic server-side effects around
 * it. The marker reference is saved as NBT. If the world is not yet a class_3218 when reading, the
 * data is kept in pendingMarkerNbt, retried every server tick, and written back unchanged
 * meanwhile. Every 150 ticks, players within 64 blocks who pass a set of stillness checks are
 * counted, and long-still ones have their look turned toward the block above the altar. Every 400
 * ticks, nearby class_1314 entities tagged ENTITY_EXPLOSIVE are sent walking away, and while a
 * marker exists, particle columns are sent to viewers.
 */
package net.elnomex.desert.block_entity

import net.minecraft.class_1314
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_4050
import net.minecraft.class_7225
import net.elnomex.desert.ModTags
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.libs.libnz.ext.asYawPitch
import net.elnomex.desert.libs.libnz.ext.boxOf
import net.elnomex.desert.libs.libnz.ext.isMoving
import net.elnomex.desert.libs.libnz.ext.tryGetEntity
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.compat.BlockEntityCompat

class NamelessAltarCoreBlockEntity(pos: class_2338, state: class_2680) :
    BlockEntityCompat(ModBlocksEntities.NAMELESS_ALTAR_CORE, pos, state) {

    private var _ritualEffectMarker: RitualEffectMarker? = null
    /**
     * Holds raw NBT whose marker could not be resolved yet; cleared only once tickServer resolves
     * it.
     */
    private var pendingMarkerNbt: class_2487? = null

    var ritualEffectMarker: RitualEffectMarker?
        get() = _ritualEffectMarker
        set(value) {
            // Calls method_5431 only on an actual change, so reassigning the same marker every
            // tick does not repeat it.
            if (value != _ritualEffectMarker) {
                _ritualEffectMarker = value
                this.method_5431()
            }
        }

    var markerSpawnTime: Long = 0L
    var age: Int = 0
    /**
     * Counts consecutive qualifying 150-tick checks per player; it is replaced as a whole each
     * check rather than edited in place.
     */
    var staticPlayers: Map<class_3222, Int> = mutableMapOf()

    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        // Outside a class_3218 the entity cannot be resolved, so the whole compound is deferred to
        // tickServer.
        this.field_11863.let { world ->
            if (world is class_3218) {
                ritualEffectMarker = nbt.tryGetEntity("ritual_marker", RitualEffectMarker::class.java, world)
                if (ritualEffectMarker != null) {
                    markerSpawnTime = nbt.method_10537("marker_spawn_time")
                } else {
                    markerSpawnTime = 0L
                }

            } else {
                pendingMarkerNbt = nbt
            }
        }
    }

    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        val marker = ritualEffectMarker
        if (field_11863 is class_3218 && marker != null) {
            nbt.method_10566("ritual_marker", class_2512.method_25929(marker.method_5667()))
            nbt.method_10544("marker_spawn_time", markerSpawnTime)
        }
        // Passes unresolved pending data through on save, so a marker not found yet is not dropped
        // from disk.
        val pending = pendingMarkerNbt
        if (marker == null && pending != null && pending.method_10545("ritual_marker")) {
            nbt.method_10566("ritual_marker", pending.method_10580("ritual_marker")!!)
            nbt.method_10544("marker_spawn_time", pending.method_10537("marker_spawn_time"))
        }
    }

    fun tickServer(world: class_3218) {
        // Retried each tick; if the entity is still not found, the pending data stays for the next
        // attempt.
        pendingMarkerNbt?.let { pending ->
            val marker = pending.tryGetEntity("ritual_marker", RitualEffectMarker::class.java, world)
            if (marker != null) {
                pendingMarkerNbt = null
                ritualEffectMarker = marker
                markerSpawnTime = pending.method_10537("marker_spawn_time")
            }
        }
        // age is incremented before this call, so the first check happens at age 150, not 0.
        if (age % 150 == 0) {
            val staticPlayers2 = staticPlayers
                .filterNot { it.key.method_31481() }.toMutableMap()
            val box = boxOf(field_11867.method_46558(), 64.0)
            for (p in world.method_8390(class_3222::class.java, box) { _ -> true }) {
                if (!p.isMoving() &&
                    p.field_6235 <= 0 &&
                    p.method_41328(class_4050.field_18076) &&
                    !p.method_6115() &&
                    p.field_6251 <= 0.0001 &&
                    !p.method_5624() &&
                    !p.field_42108.method_48571() &&
                    p.method_24828() &&
                    !p.method_24518(ModItems.RIFT) &&
                    p.method_36455() == p.field_6004 &&
                    p.method_36454() == p.field_5982
                ) {
                    // A player seen for the first time starts at 0, so turning begins once the
                    // count reaches 6, about 900 ticks of stillness after first being seen.
                    if (staticPlayers2.keys.contains(p)) {
                        staticPlayers2[p] = staticPlayers2[p]!! + 1
                        if (staticPlayers2[p]!! < 6) continue
                        // Unit vector from the player to the centre of the block above the altar.
                        val targetVec = field_11867.method_10086(1).method_46558()
                            .method_1019(p.method_19538().method_22882()).method_1029()
                        // Each component of target minus current look is clamped to [-1, 1] and
                        // scaled by 0.07, so an x difference of 0.5 turns by 0.035 per check.
                        val step = class_243(
                            (targetVec.field_1352 - p.method_5720().field_1352).coerceIn(-1.0..1.0),
                            (targetVec.field_1351 - p.method_5720().field_1351).coerceIn(-1.0..1.0),
                            (targetVec.field_1350 - p.method_5720().field_1350).coerceIn(-1.0..1.0)
                        ).method_1021(0.07)

                        val newRot = p.method_5720().method_1019(step)
                        val yp = newRot.asYawPitch()
                        // Repositions at the player's own coordinates, so only yaw and pitch
                        // change.
                        p.method_14251(world, p.method_23317(), p.method_23318(), p.method_23321(),
                            yp.first.toFloat(), yp.second.toFloat())
                    } else {
                        staticPlayers2[p] = 0
                    }
                } else {
                    // Any failed check resets the player's progress entirely.
                    staticPlayers2.remove(p)
                }
            }

            staticPlayers = staticPlayers2
        }

        if (age % 400 == 0) {
            val box = boxOf(field_11867.method_46558(), 100.0)
            world.method_8390(class_1314::class.java, box) {
                it.method_36608() && it.method_5805() && !it.method_5817() && !it.method_5987()
            }.forEach {
                if (it.method_5864().method_20210(ModTags.Entities.ENTITY_EXPLOSIVE)) {
                    // Points away from the altar: an entity 10 blocks east gets a destination near
                    // 26 blocks east, moved onto the local surface.
                    val dir = it.method_19538().method_1019(field_11867.method_46558().method_22882()).method_1029()
                    val dest = UtilsDesert.getLocalSurface(
                        world, class_2338.method_49638(
                            it.method_19538().method_1019(dir.method_1021(16.0))
                        ), true
                    )
                    // The current path is dropped before the new destination is requested at speed
                    // 1.0.
                    it.method_5942().method_6340()
                    it.method_5942().method_6337(dest.method_10263().toDouble(), dest.method_10264().toDouble(),
                        dest.method_10260().toDouble(), 1.0)
                }
            }
        }
    }

    companion object {
        fun tick(world: class_1937, pos: class_2338, state: class_2680, blockEntity: NamelessAltarCoreBlockEntity) {
            if (world is class_3218) {
                // age advances only on the server, so both interval checks count server ticks.
                blockEntity.age++
                blockEntity.tickServer(world)
            }
            val ritualEffectMarker = blockEntity.ritualEffectMarker
            if (world is class_3218 && ritualEffectMarker != null) {
                if (!ritualEffectMarker.method_31481()) {
                    for (viewer in world.method_18456()) {
                        if (viewer.method_5707(pos.method_46558()) < 262144) {
                            val from = 160
                            // A tall spread column starts 165 blocks above the altar, and a
                            // smaller one at 35 above, sent per viewer within range.
                            world.method_14166(viewer, class_2398.field_11207, true, pos.method_10263() + 0.5,
                                pos.method_10264() + from + 5.0, pos.method_10260() + 0.5, 55, 0.0, 80.0, 0.0, 0.01)


                            world.method_14166(viewer, class_2398.field_11207, true, pos.method_10263() + 0.5,
                                pos.method_10264() + 30 + 5.0, pos.method_10260() + 0.5, 5, 0.0, 10.0, 0.0, 0.0)
                        }

                    }

                    val particle = class_2398.field_11207
                    val center = pos.method_10069(0, 70, 0).method_46558()
                    UtilsDesert.spawnParticles(world, particle, center, 18, 0.1, speed = 0.02, deltaY = 250.0, force = true)

                } else {
                    // Once method_31481 reports true for the marker, the link and its spawn time
                    // are cleared, which stops the particles.
                    blockEntity.ritualEffectMarker = null
                    blockEntity.markerSpawnTime = 0L
                }
            }
        }

    }
}
