package net.elnomex.desert.block

import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import org.jetbrains.annotations.CheckReturnValue

/**
 * Block of the Nameless City: keeps its sides and top clear of blocks that are not part of the city.
 */
class NamelessCityPart(settings: class_4970.class_2251) : class_2248(settings) {

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        super.method_9514(state, world, pos, random)

        for (pos2 in getBlocksToRemove(world, pos)) {
            world.method_22352(pos2, true)
        }
    }

    companion object {
        /**
         * Positions beside and above [pos] that hold a block foreign to the city
         * (neither free space, nor a `desert:nameless_city_blocks` block, nor unbreakable).
         */
        @CheckReturnValue
        fun getBlocksToRemove(world: class_4538, pos: class_2338, cache: CachedChunk? = null): List<class_2338> {
            val chunk = cache ?: CachedChunk(world, pos)
            return Dirs.loopState(Dirs.CUBE_ONLY_UP, pos, chunk)
                .discardDir()
                .filter { (pos2, state2) ->
                    !state2.isAirReplaceOrSandSlab() &&
                            !state2.method_26164(ModTags.NAMELESS_CITY_BLOCKS) &&
                            state2.method_26204() !is NamelessCityPart &&
                            state2.method_26214(world, pos2) >= 0f
                }
                .map { it.pos }
                .toList()
        }
    }
}
