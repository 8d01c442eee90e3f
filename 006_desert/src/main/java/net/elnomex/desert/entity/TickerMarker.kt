/*
 * A marker entity that, on the server, calls method_26199 on block states near the surface around
 * it, paced by UtilsDesert.getSpeedMultiplierRandomTick. method_5773 counts calls and runs tick
 * once a speed-scaled threshold passes. tick keeps the marker on exposed DESERT_SAND, moving it or
 * calling method_5768 when it is not. It then works on a random column up to 35 away. trySpawn
 * adds markers only on a 32-spaced grid.
 */
package net.elnomex.desert.entity

import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs

import net.minecraft.class_1299
import net.minecraft.class_1923
import net.minecraft.class_1928
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2902
import net.minecraft.class_3218
import net.minecraft.class_6335
import net.elnomex.desert.Desert
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class TickerMarker(entityType: class_1299<out class_6335>, world: class_1937) : class_6335(entityType, world) {
    // Negative start offset so markers don't all fire on the same tick
    private var counter = -abs(this.field_6021.hashCode()) % 300

    override fun method_5773() {
        super.method_5773()

        if (method_37908() is class_3218) {
            counter++

            val speed = UtilsDesert.getSpeedMultiplierRandomTick(method_37908() as class_3218, true)
            // The threshold is max(160 * speed, 20). Speed 0.5 needs counter 81, while 0.1 gives
            // 16, which is raised to 20. At or below 1e-6 it never fires, and counter keeps
            // growing.
            if (speed > 1e-6f && counter > (160 * speed).coerceAtLeast(20f)) {
                tick(method_37908() as class_3218)
                counter = 0
            }
        }
    }

    fun validPos(pos: class_2338): Boolean {
        return method_37908().method_8320(pos).method_27852(Desert.ModBlocks.DESERT_SAND.first) && !method_37908().method_8320(pos.method_10084()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
    }

    fun tick(world: class_3218) {
        // With the ticker disabled in config, each marker calls method_5768 on its next run and
        // touches no blocks.
        if (!ConfigLoader.tickerEnabled()) {
            this.method_5768()
            return
        }

        val pos = method_24515()

        // Tries three method_10087 offsets before three method_10086 offsets. The first valid one
        // relocates the marker and ends this run, and if none is valid the run ends in
        // method_5768.
        if (!validPos(pos)) {
            for (i in 1..3) {
                val p = pos.method_10087(i)
                if (validPos(p)) {
                    this.method_20620(p.method_10263().toDouble(), p.method_10264().toDouble(), p.method_10260().toDouble())
                    return
                }
            }
            for (i in 1..3) {
                val p = pos.method_10086(i)
                if (validPos(p)) {
                    this.method_20620(p.method_10263().toDouble(), p.method_10264().toDouble(), p.method_10260().toDouble())
                    return
                }
            }
            this.method_5768()
            return
        }

        val gamerules = world.method_8450()

        if (gamerules.method_20746(class_1928.field_19399).method_20763() == 0) {
            return
        }

        var rpos = pos.method_10069(field_5974.method_39332(-35, 35), 0, field_5974.method_39332(-35, 35))

        // Occasionally round the target to a multiple of 16
        if (field_5974.method_43057() < 0.065F) {
            // Integer division truncates toward zero, so x 37 becomes 32, but x -37 becomes -32,
            // not -48.
            rpos = class_2338(rpos.method_10263() / 16 * 16, rpos.method_10264(), rpos.method_10260() / 16 * 16)
        }

        var checkPos = world.method_8598(class_2902.class_2903.field_13203, rpos).method_10074()

        // Any non-null result from method_18459 within 111.0 of the column cancels the run.
        if (world.method_18459(checkPos.method_10263().toDouble(), checkPos.method_10264().toDouble(), checkPos.method_10260().toDouble(), 111.0, false) != null) {
            return
        }

        val checkState = world.method_8320(checkPos)

        if (checkState.method_27852(Desert.ModBlocks.SAND_SLAB.first)) {
            checkPos = checkPos.method_10074()
        }

        if (world.method_37116(class_1923(checkPos).method_8324()) ) {
            // Up to six positions from checkPos downward are handled, each before the break check.
            // The loop stops with a one-in-three chance, or right after the first position if that
            // one is tagged DRYABLE.
            for (i in 0..5) {
                val state = world.method_8320(checkPos.method_10087(i))

                if (state.method_26229() && UtilsDesert.shouldRandomTick(state)) {
                    state.method_26199(world, checkPos.method_10087(i), world.field_9229)
                }
                if ( ThreadLocalRandom.current().nextInt(3) == 0 || i == 0 && state.method_26164(Desert.Tags.DRYABLE)) {
                    break
                }
            }

            if (ThreadLocalRandom.current().nextFloat() < 0.06F) {
                val sand = world.method_8320(this.method_24515())
                if (sand.method_26229()) {
                    sand.method_26199(world, this.method_24515(), world.field_9229)
                }
            }

            for (ps in Dirs.loop(Dirs.HEIGHT, checkPos.method_10084())) {
                // Roughly half of the Dirs.loop positions are skipped, each chosen independently.
                if ( ThreadLocalRandom.current().nextBoolean()) {
                    continue
                }

                val state = world.method_8320(ps.pos)
                if (state.method_26229() && UtilsDesert.shouldRandomTick(state)) {
                    state.method_26199(world, ps.pos, world.field_9229)
                }
            }
        }
    }

    companion object {
        fun trySpawn(world: class_1937, pos: class_2338): Boolean {
            // Kotlin % keeps the sign, so negative multiples such as -64 also pass. The 16, 48, 16
            // box around the position must contain no TickerMarker. Returns true only when a
            // marker was added.
            if (pos.method_10263() % 32 == 0 && pos.method_10260() % 32 == 0 && world.method_8390(TickerMarker::class.java, class_238.method_30048(pos.method_46558(), 16.0, 48.0, 16.0)) { true }.isEmpty()) {
                val ticker = Desert.Entities.TICKER.method_5883(world)!! as TickerMarker

                ticker.method_33574(pos.method_46558())
                world.method_8649(ticker)

                return true
            }

            return false
        }

    }
}
