/*
 * Ties a stored block state to a marker entity at one block position and, on the server, randomly
 * ticks that block now and then while no player is within 126 blocks. trySpawn creates at most one
 * marker per position and is throttled when the random tick speed rule exceeds 10. The state is
 * saved to and restored from NBT under "state". The tick loop removes the marker once the block at
 * its position no longer matches the stored block.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom

import net.minecraft.class_1299
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.minecraft.class_7924
import net.elnomex.desert.Desert

class BlockMarkerEntity(entityType: class_1299<*>, world: class_1937) : class_6335(entityType, world) {

    /**
     * Server tick count, checked before the increment and reset to 0 just before it, so the first
     * check runs after 602 ticks and later ones every 600.
     */
    var counter = 0
    /**
     * Set by trySpawn or NBT; if it stays null, the next check removes the marker.
     */
    var state: class_2680? = null

    override fun method_5647(nbt: class_2487): class_2487 {
        val me = super.method_5647(nbt)
        if (state != null)
            me.method_10566("state", class_2512.method_10686(state!!))
        return me
    }

    override fun method_5651(nbt: class_2487) {
        super.method_5651(nbt)
        // If parsing throws, the stack trace is printed and state keeps its previous value.
        if (nbt.method_10545("state")) {
            try {
                state = class_2512.method_10681(
                    method_37908().method_30349().method_30530<class_2248>(class_7924.field_41254).method_46771(),
                    nbt.method_10562("state")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun method_5773() {
        if (!method_37908().method_8608()) {
            if (counter > 600) {
                // Lazy, so the player search runs only after the random roll passes, since &&
                // short-circuits.
                val noPlayer by lazy { method_37908().method_18460(this, 126.0) == null }
                val block = method_37908().method_8320(method_24515()).method_26204()
                // A replaced block or a null state removes the marker.
                if (block != state?.method_26204()) {
                    method_5768()
                    return
                } else {
                    // Tick chance per check is 25% here and 30% for the enchanted rose.
                    if (state?.method_27852(Desert.ModBlocks.OVERCHARGED_SAND_ROSE.first) == true) {
                        if (field_5974.method_43057() < 0.25f && noPlayer)
                            method_37908().method_8320(method_24515()).method_26199(method_37908() as class_3218, method_24515(), method_37908().field_9229)
                    } else if (state?.method_27852(Desert.ModBlocks.ENCHANTED_SAND_ROSE) == true) {
                        if (field_5974.method_43057() < 0.3f && noPlayer)
                            method_37908().method_8320(method_24515()).method_26199(method_37908() as class_3218, method_24515(), method_37908().field_9229)
                    }
                }
                counter = 0
            }
            counter++
        }
    }

    companion object {

        fun trySpawn(world: class_3218, pos: class_2338, state: class_2680): Boolean {
            val rtick = world.method_8450().method_20746(class_1928.field_19399).method_20763()
            // Above a random tick speed of 10, spawning gets less likely
            if (rtick > 10) {
                // Skip chance is 1 - 1/(rtick - 10): at 11 it never skips, at 12 it skips half the
                // time, at 20 it skips 90%.
                if (ThreadLocalRandom.current().nextFloat() < (1f - 1f / (rtick - 10)))
                    return false
            }
            // Spawns only if no marker in the 1.5 box around the centre sits on exactly this
            // position.
            if (world.method_18023(
                    Desert.Entities.BLOCK_MARKER,
                    class_238.method_30048(pos.method_46558(), 1.5, 1.5, 1.5)
                ) { (it as BlockMarkerEntity).method_24515() == pos }.isEmpty()
            ) {
                val b = Desert.Entities.BLOCK_MARKER.method_5883(world)!!.apply {
                    method_33574(pos.method_46558())
                    this.state = state
                }
                world.method_8649(b)
                return true
            }
            return false
        }
    }


}
