/*
 * Makes a totem block that floods nearby open-sky positions during rain while unpowered, and that
 * switches existing flood blocks to DESTROY when it is powered in rain. LOCKED mirrors redstone
 * power and is refreshed by shape updates and once on placement. Each random tick marks the totem
 * with a BlockMarkerEntity, then takes the first suitable position from Dirs.loop. It places a
 * flood block there, or emits particles when the FloodPos area check fails.
 */
package net.elnomex.desert.block

import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

class FloodTotem(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // LOCKED starts false, and the real power state is written during placement.
        method_9590(method_9564().method_11657(LOCKED, false))
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // LOCKED is recomputed on every shape update from whether the totem receives redstone
        // power, whatever the direction.
        return super.method_9559(
            state,
            direction,
            neighborState,
            world,
            pos,
            neighborPos
        ).method_11657(LOCKED, world.method_49803(pos))
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // A powered totem never floods.
        if (world.method_49803(pos)) {
            return
        }
        val up = pos.method_10084()
        // Rain is checked at the block above the totem, not at the totem itself.
        if (!FloodPos.isRainingAround(world, up)) {
            return
        }
        // marking
        BlockMarkerEntity.trySpawn(world, pos, state)
        // flood
        for ((pos2, _) in Dirs.loop(Dirs.HEIGHT, pos)) {
            val blockState = world.method_8320(pos2)
            // A position qualifies only if it is air, replaceable or a sand slab, sees the sky and
            // is not already flood.
            if (!blockState.isAirReplaceOrSandSlab() || !world.method_8311(pos2) || world.method_8320(pos2)
                    .method_27852(ModBlocks.FLOOD.block)
            ) {
                continue
            }
            // When the area check fails, 16 particles at the totem's center stand in for the
            // flood.
            if (FloodPos.checkLargeFloodArea(world, pos2)) {
                world.method_8501(pos2, ModBlocks.FLOOD.defaultState)
            } else {
                world.method_14199(
                    class_2398.field_11237,
                    pos.method_10263() + 0.5,
                    pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5,
                    16,
                    1.0,
                    1.3,
                    1.0,
                    0.01
                )
            }
            // Only the first qualifying position is handled per tick, flooded or not, so one totem
            // adds at most one flood block per random tick.
            return
        }
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Draining needs both power and rain in the world, and otherwise a neighbor change does
        // nothing here.
        if (!world.method_49803(pos) || !world.method_8419()) return
        for ((pos2, _) in Dirs.loop(Dirs.HEIGHT, pos)) {
            // Flood blocks already in DESTROY or RESTORE are skipped so their state is not
            // overwritten.
            if (world.method_8320(pos2).method_27852(ModBlocks.FLOOD.block) &&
                world.method_8320(pos2).method_11654(FloodPos.STATE) !in arrayOf(
                    FloodPos.FloodState.DESTROY,
                    FloodPos.FloodState.RESTORE
                )
            ) {
                // The new state is the flood default with only STATE set, so other properties of
                // the old flood state are not kept.
                world.method_8501(
                    pos2,
                    ModBlocks.FLOOD.defaultState.method_11657(FloodPos.STATE, FloodPos.FloodState.DESTROY)
                )
            }
        }
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(LOCKED)
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // Running the shape update with the totem as its own neighbor sets LOCKED from the current
        // power right after placement.
        world.method_8501(pos, state.method_26191(class_2350.field_11036, state, world, pos, pos))
    }

    companion object {
        val LOCKED: class_2746 = class_2746.method_11825("locked")
    }
}
