/*
 * Defines a block that a random generator places on stable ground, salting the sand around it, and
 * that carries four boolean side properties recomputed from its horizontal neighbours. tryGenerate
 * counts nearby ponds to weight its chance, checks the column around the spot, then places the
 * pond and turns the stable desert sand around it into salt blocks. Item entities resting on it
 * are passed to UtilsDesert.goodOldDatapackCrafting, and a match places this state on a qualifying
 * neighbouring salt block. Random ticks may grow salt crystals above it, and neighbour updates
 * break stable sand sitting on top.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_2350
import net.minecraft.class_2746
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.UtilsDesert

class SaltWaterPond(settings: net.minecraft.class_4970.class_2251) : net.minecraft.class_2248(settings) {

    companion object {
        /**
         * The four properties are registered together in method_9515 and set from the matching
         * horizontal direction in method_9559.
         */
        val NORTH: class_2746 = class_2746.method_11825("north")
        val SOUTH: class_2746 = class_2746.method_11825("south")
        val EAST: class_2746 = class_2746.method_11825("east")
        val WEST: class_2746 = class_2746.method_11825("west")

        // Randomly turns the position into a pond, more likely next to existing ponds, and salts the stable sand around it
        fun tryGenerate(pos: net.minecraft.class_2338, world: net.minecraft.class_1937): Boolean {
            // salt counts every pond found in the HEIGHT_SQUARE neighbourhood; saltH counts only
            // those whose offset has exactly one of x and z equal to zero.
            var salt = 0
            var saltH = 0
            for (sPos in Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world)) {
                if (sPos.state.`method_27852`(ModBlocks.SALT_POND.block)) {
                    salt++
                    if ((sPos.dir().`method_10263`() == 0) xor (sPos.dir().`method_10260`() == 0)) {
                        saltH++
                    }
                }
            }
            // && binds tighter than ||, so there is a 0.04% base chance, 90% with 1 to 3 ponds or
            // with saltH at least 3, and 25% with 4 to 9 ponds. For example, salt=2 gives about
            // 90%, salt=5 with saltH=1 gives 25%, and salt=12 with saltH=1 falls back to the base
            // chance.
            if (Random.nextFloat() < 0.0004f || ((1 <= salt && salt < 4) || saltH >= 3) && Random.nextFloat() < 0.9f || (4 <= salt && salt < 10) && Random.nextFloat() < 0.25f) {
                // Each HEIGHT position must not be UNSTABLE sand and must pass method_26234 or
                // already be a pond. A state without TYPE yields null, which passes the first
                // test.
                if(Dirs.loopState(Dirs.HEIGHT, pos, world).all { vState ->
                        vState.state.getOrNull(DesertSand.TYPE) != DesertSand.Type.UNSTABLE &&
                                (vState.state.`method_26234`(world, vState.pos()) || vState.state.`method_27852`(ModBlocks.SALT_POND.first))
                }){
                    world.`method_8501`(pos, ModBlocks.SALT_POND.defaultState)
                    for(p in Dirs.loop(Dirs.HEIGHT_SQUARE, pos)){
                        if(DesertSand.isOf(world.`method_8320`(p.pos))){
                            // The ?. makes a missing TYPE compare as null, so only sand with
                            // unstable explicitly false becomes salt.
                            if(world.`method_8320`(p.pos).getOrNull(DesertSand.TYPE)?.unstable == false){
                                world.`method_8501`(p.pos, ModBlocks.SALT_BLOCK.defaultState)
                            }
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    override fun `method_9575`(
        state: net.minecraft.class_2680,
        world: net.minecraft.class_1922?,
        pos: net.minecraft.class_2338?
    ): Float {
        // The same value is returned for every state and position.
        return 1f
    }

    override fun `method_9530`(
        state: net.minecraft.class_2680,
        world: net.minecraft.class_1922,
        pos: net.minecraft.class_2338,
        context: net.minecraft.class_3726
    ): net.minecraft.class_265 {
        return net.minecraft.class_259.`method_1081`(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
    }

    override fun `method_9571`(
        state: net.minecraft.class_2680?,
        world: net.minecraft.class_1922?,
        pos: net.minecraft.class_2338?
    ): net.minecraft.class_265 {
        return net.minecraft.class_259.`method_1081`(0.0, 0.0, 0.0, 1.0, 0.7, 1.0)
    }

    override fun `method_9549`(
        state: net.minecraft.class_2680,
        world: net.minecraft.class_1922,
        pos: net.minecraft.class_2338,
        context: net.minecraft.class_3726
    ): net.minecraft.class_265 {
        // This shape is 0.05 lower than the 0.7 shapes above.
        return net.minecraft.class_259.`method_1081`(0.0, 0.0, 0.0, 1.0, 0.65, 1.0)
    }

    override fun `method_9591`(
        world: net.minecraft.class_1937,
        pos: net.minecraft.class_2338,
        state: net.minecraft.class_2680,
        entity: net.minecraft.class_1297
    ) {
        super.`method_9591`(world, pos, state, entity)
        SaltBlock.onEntityStep(world,pos,state,entity,modifier = 0.41f)
        // Crafting runs only for class_1542 entities in a class_3218 world; the step handling
        // above applies to every entity.
        if (world is net.minecraft.class_3218){
            if(entity is net.minecraft.class_1542){
                // Crafting in the pond moves it onto a neighbouring salt block and consumes the ingredients except the rose
                val items = UtilsDesert.goodOldDatapackCrafting(world, pos, *arrayOf(
                    net.minecraft.class_1802.`field_8759`,
                    ModBlocks.SALT_CRYSTALS.second,
                    ModItems.ENCHANTED_SAND_ROSE
                ))
                // A null result means no recipe matched, and nothing changes.
                if(items != null){
                    // Shuffling randomises which neighbour is tried first; the break after a
                    // placement means at most one neighbour receives the state.
                    for(d in Dirs.HEIGHT_SQUARE.shuffled()){
                        val offset = pos.`method_10081`(d)
                        if(world.`method_8320`(offset).`method_27852`(ModBlocks.SALT_BLOCK.first)){
                            val up = offset.`method_10084`()
                            if(world.isAirOrReplace(up)){
                                // Every HEIGHT position around the target must be a full cube or
                                // this same block, so the new pond is enclosed.
                                if(Dirs.loopState(Dirs.HEIGHT, offset, world).all { vState ->
                                        (world.isFullCube(vState.pos()) || vState.state.`method_27852`(state.`method_26204`()))
                                }){
                                    // The salt block at offset goes through method_22352 with
                                    // false before being replaced, and method_26181 is then called
                                    // with pos as the source.
                                    world.`method_22352`(offset, false)
                                    world.`method_8501`(offset, state)
                                    state.`method_26181`(world, offset, state.`method_26204`(), pos, true)
                                    for(drop in items){
                                        // The rose survives the craft; every other returned drop
                                        // has method_5768 called on it.
                                        if(!drop.`method_6983`().`method_31574`(ModItems.ENCHANTED_SAND_ROSE)){
                                            drop.`method_5768`()
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun `method_9514`(
        state: net.minecraft.class_2680,
        world: net.minecraft.class_3218,
        pos: net.minecraft.class_2338,
        random: net.minecraft.class_5819
    ) {
        super.`method_9514`(state, world, pos, random)
        val up = pos.`method_10084`()
        // A crystal grows only when the space above passes the sky check and method_22347, on a 3%
        // roll per random tick.
        if(world.`isSkyVisibleOrSkylight`(up)){
            if(world.`method_22347`(pos.`method_10084`()) && random.`method_43057`() < 0.03f){
                // No crystal may exist anywhere in the HEIGHT neighbourhood of the space above.
                // The lambda's pos parameter shadows the method's pos.
                if(!Dirs.loopState(Dirs.HEIGHT, pos.`method_10084`(), world).any { pos ->
                        pos.state.`method_27852`(ModBlocks.SALT_CRYSTALS.first)
                }){
                    world.`method_8501`(
                        pos.`method_10084`(),
                        ModBlocks.SALT_CRYSTALS.first.downBlockUpdateState(ModBlocks.SALT_CRYSTALS.defaultState,world,pos.`method_10084`())
                    )
                }
            }
        }
    }

    override fun `method_9612`(
        state: net.minecraft.class_2680,
        world: net.minecraft.class_1937,
        pos: net.minecraft.class_2338,
        sourceBlock: net.minecraft.class_2248,
        sourcePos: net.minecraft.class_2338,
        notify: Boolean
    ) {
        super.`method_9612`(state, world, pos, sourceBlock, sourcePos, notify)
        // isOf is checked before method_11654 reads TYPE, so the property is read only on desert
        // sand. Stable sand above is broken without drops; unstable sand is left.
        SaltBlock.update(state,world,pos)

        val ustate = world.`method_8320`(pos.`method_10084`())
        if (DesertSand.isOf(ustate)) {
            if (!ustate.`method_11654`(DesertSand.TYPE).unstable) {
                world.`method_22352`(pos.`method_10084`(), false)
            }
        }
    }

    override fun `method_9559`(
        state: net.minecraft.class_2680,
        direction: net.minecraft.class_2350,
        neighborState: net.minecraft.class_2680,
        world: net.minecraft.class_1936,
        pos: net.minecraft.class_2338,
        neighborPos: net.minecraft.class_2338,
    ): net.minecraft.class_2680 {
        // A pond directly above turns this one into a salt block, so ponds never stay stacked.
        if(neighborPos.`method_10264`() - pos.`method_10264`() == 1){
            if(neighborState.`method_27852`(ModBlocks.SALT_POND.first)){
                return ModBlocks.SALT_BLOCK.defaultState
            }
        }
        var nstate = state
        for (d in Dirs.DIRS) {
            val block = world.`method_8320`(pos.`method_10093`(d))
            // wvisible is true when the neighbour is neither a pond nor passes method_26216.
            // Directions other than the four horizontal ones fall into the empty else branch.
            val wvisible = !block.`method_27852`(ModBlocks.SALT_POND.first) && !block.`method_26216`(world, pos.`method_10093`(d))
            when (d) {
                class_2350.`field_11043` -> nstate =
                    nstate.`method_11657`(NORTH, wvisible)

                class_2350.`field_11035` -> nstate =
                    nstate.`method_11657`(SOUTH, wvisible)

                class_2350.`field_11039` -> nstate =
                    nstate.`method_11657`(WEST, wvisible)

                class_2350.`field_11034` -> nstate =
                    nstate.`method_11657`(EAST, wvisible)

                else -> {}
            }
        }
        return nstate
    }

    override fun `method_9522`(
        state: net.minecraft.class_2680,
        stateFrom: net.minecraft.class_2680,
        direction: net.minecraft.class_2350
    ): Boolean {
        // The result comes straight from super.
        return super.`method_9522`(state, stateFrom, direction)
    }

    override fun `method_9545`(state: net.minecraft.class_2680): net.minecraft.class_3610 {
        // The fluid state is always the same, with field_15900 set to 6, whatever the block state.
        return net.minecraft.class_3612.`field_15909`.`method_15785`().`method_11657`(net.minecraft.`class_3609`.`field_15900`,
            6)
    }

    override fun `method_9515`(builder: net.minecraft.class_2689.class_2690<net.minecraft.class_2248, net.minecraft.class_2680>) {
        super.`method_9515`(builder)
        builder.`method_11667`(NORTH, SOUTH, EAST, WEST)
    }

    override fun `method_9579`(
        state: net.minecraft.class_2680?,
        world: net.minecraft.class_1922?,
        pos: net.minecraft.class_2338?
    ): Boolean {
        // Returns true for every state.
        return true
    }
}
