/*
 * Implements a log block with an extra boolean FIXED property that controls method_9542 and
 * whether neighbour changes can break it. In method_9514 the log turns nearby blocks tagged
 * TO_DEAD_LOG that pass isTree into states of its own block, may add branches and dead leaves,
 * turns a DEAD_LOG_DESERT_BRIDGE block into unstable desert sand, and may break itself when
 * nothing holds it. Placement through method_9605 sets FIXED only when ctx.method_8036() is
 * non-null. The companion holds FIXED, the neighbour offsets and the helpers tryPlaceBranches and
 * isTree, which the conversion loop calls.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_1657
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2397
import net.minecraft.class_2465
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.libs.libnz.utils.discardDirStateVec
import net.elnomex.desert.libs.libnz.utils.lazyLocal
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class DeadLog(settings: class_4970.class_2251) : class_2465(settings) {

    init {
        // The default state is unfixed, so method_9542 returns true for it and method_9612 may
        // break it.
        method_9590(method_9564().method_11657(FIXED, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // FIXED must be added after the parent's properties, or states of this block could not
        // carry it.
        builder.method_11667(FIXED)
    }

    override fun method_9542(state: class_2680): Boolean {
        return !state.method_11654(FIXED)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // A null ctx.method_8036() keeps the parent's state with FIXED false; any other context
        // yields FIXED true.
        return if(ctx.method_8036() == null){
            super.method_9605(ctx)
        }else{
            super.method_9605(ctx)?.method_11657(FIXED,true)
        }
    }

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        super.method_9591(world, pos, state, entity)
        // Only class_1542 entities are passed on to DesertSand.tryGroupItems.
        if(entity is class_1542){
            DesertSand.tryGroupItems(entity)
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        val block = state.method_26204()
        // Reads go through the CachedChunk, while every write goes straight to world.
        val worldC = CachedChunk(world,pos)

        // Covers offsets (-2,0,-2) to (2,2,2), that is 5 by 3 by 5 positions, including pos
        // itself.
        for(tPos in class_2338.method_10097(pos.method_10069(-2,0,-2),pos.method_10069(2,2,2))){
            val tState = worldC.method_8320(tPos)
            if(UtilsDesert.isInfectableNoAirOrDSand(tState, ModTags.TO_DEAD_LOG) && isTree(tPos, world)){
                // The new state is built from the target's current state by block.method_34725.
                world.method_8501(tPos, block.method_34725(worldC.method_8320(tPos)))
                tryPlaceBranches(world, tPos)
                // The configured value is used as a threshold against one random float per
                // converted target.
                if(ConfigLoader.deadLeavesProbability() > random.method_43057()){
                    // Leaves touching the converted log turn the leaves around them into dead leaves
                    Dirs.loopState(Dirs.CUBE, tPos, worldC).discardDirStateVec().forEach { (lPos, lState) ->
                        if(class_3481.field_15503.contains(lState) || lState.method_27852(ModBlocks.DEAD_LEAVES.block)){
                            // A DESERT_RESIST neighbour spreads nothing, even though it matched
                            // the leaves test.
                            if(!ModTags.DESERT_RESIST.contains(lState)){
                                Dirs.loopState(Dirs.CUBE_HEIGHT_SQUARE, lPos, worldC).discardDirStateVec().forEach { (lPos2, lState2) ->
                                    if(class_3481.field_15503.contains(lState2) && !ModTags.DESERT_RESIST.contains(lState2)){
                                        // Each candidate rolls on its own, so with a 0.8 threshold
                                        // some leaves stay untouched.
                                        if(random.method_43057() < 0.8f){
                                            world.method_8501(lPos2,ModBlocks.DEAD_LEAVES.defaultState)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This tests pos, the ticking log, not tPos, and it runs once for every converted
                // target.
                if(worldC.method_8320(pos.method_10084()).method_26164(ModTags.DESERT_REMOVE)){
                    if(DesertSand.isOf(worldC.method_8320(pos.method_10074()))){
                        DesertBlocksFns.dryBlockCheckCanDry(
                            pos.method_10074(),
                            worldC.method_8320(pos.method_10074()),
                            world,
                            pos.method_10084(),
                            null
                        )
                    }
                }
            }
        }
        // Only the first matching offset in CUBE_ONLY_UP is turned into sand, at most one block
        // per call.
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).firstOrNull{ (p) -> worldC.method_8320(p).method_26164(ModTags.DEAD_LOG_DESERT_BRIDGE) }?.also { (p) ->
            world.method_8501(p,ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
        }
        // Nothing solid sits on top of this log
        val isEmptyBUp by lazyLocal {
            pos.method_10084().let {
                worldC.method_8320(it).let { it.method_26215() || class_3481.field_15503.contains(it) || ModTags.DESERT_REMOVE.contains(it) }
            }
        }
        // isEmptyBUp is lazy, so its reads happen only when the block above lacks field_15475. The
        // log then falls on a 0.001 roll, or when pos.method_10074() is open and both rings of
        // eight count fully as field_44470, DESERT_REMOVE or (around pos) DEAD_BRANCH.
        if(!worldC.method_8320(pos.method_10084()).method_26164(class_3481.field_15475) && isEmptyBUp){
            // Rarely the log collapses anyway; otherwise only when it stands free with open space around it
            if(world.field_9229.method_43057() < 0.001 || (world.method_8320(pos.method_10074()).run{ (isAirReplaceOrSandSlab() || method_26164(ModTags.DESERT_REMOVE)) } &&
                pos.method_10074().let { p ->
                    Dirs.count(Dirs.HEIGHT_SQUARE, p, world, class_3481.field_44470.asRule(), ModTags.DESERT_REMOVE.asRule()) == 8 && Dirs.count(Dirs.HEIGHT_SQUARE, pos, world, class_3481.field_44470.asRule(), ModTags.DESERT_REMOVE.asRule(), ModBlocks.DEAD_BRANCH.block.asRule())==8
                })){
                // Any field_20422 or DEAD_LEAVES among the HEIGHT neighbours keeps the log
                // standing.
                Dirs.loopState(Dirs.HEIGHT, pos, world).none { (s) -> s.method_27852(class_2246.field_20422) || s.method_27852(ModBlocks.DEAD_LEAVES.block)}.also {
                    if(it){
                        world.method_22352(pos,false)
                        // A DESERT_REMOVE block left above is cleared as well, so nothing is left
                        // floating.
                        if(UtilsDesert.isInfectable(worldC.method_8320(pos.method_10084()), ModTags.DESERT_REMOVE)) {
                            world.method_8501(pos.method_10084(),class_2246.field_10124.method_9564())
                        }
                    }
                }
            }
        }
    }

    override fun method_9576(world: class_1937, pos: class_2338, state: class_2680, player: class_1657?) {
        // Dead leaves in both offset sets whose field_11200 is false go before the parent's
        // handling runs.
        Dirs.loopState(Dirs.CUBE_3_BY_3 + Dirs.HEIGHT_2_DIST, pos, world).discardDirStateVec().forEach { (p2, s2) -> if (s2.method_27852(ModBlocks.DEAD_LEAVES.block) && !s2.method_11654(class_2397.field_11200)) world.method_22352(p2, true) }
        super.method_9576(world, pos, state, player)
    }

    override fun method_9612(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248?,
        sourcePos: class_2338?,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Only unfixed logs react, and only to updates from a dead log or a class_2397.
        if(!state.method_11654(FIXED) && (sourceBlock == ModBlocks.DEAD_LOG.block || sourceBlock is class_2397)){
            // A loose log with nothing holding it breaks
            Dirs.loopState(dirs, pos, world).all { (s) -> s.isAirReplaceOrSandSlab() || ModTags.REPLACE_BLOCKS.contains(s) }.also {
                if(it)world.method_22352(pos,true)
            }
        }

    }

    companion object{
        val FIXED : class_2746 = class_2746.method_11825("fixed")
        /**
         * distinct drops offsets shared by the joined lists, so each position is checked once.
         */
        val dirs: List<class_2382> = (listOf(class_2382(0,-1,0)) + Dirs.CUBE + Dirs.BHEIGHT + Dirs.UHEIGHT + Dirs.HEIGHT_SQUARE).distinct()

        fun tryPlaceBranches(world: class_1936, pos: class_2338) {
            // Uses kotlin.random.Random, not the world's random. A neighbour tagged BRANCHES
            // passes the roll with chance 0.2 + 0.8 × 0.5 = 0.6; other field_15503 blocks pass
            // with 0.2.
            Dirs.loop(Dirs.HEIGHT, pos).forEach {
                if ((Random.nextFloat() < 0.2 ||
                            (world.method_8320(it.first()).method_26164(ModTags.BRANCHES) && Random.nextFloat() < 0.5)) &&
                    (world.method_8320(it.first()).method_26164(class_3481.field_15503) || world.method_8320(it.first()).method_26164(ModTags.BRANCHES))
                ) DeadBranch.place(world,it.first())

            }
        }

        fun isTree(pos: class_2338, world: class_4538): Boolean {
            var ps = pos
            val psState = world.method_8320(ps)
            // A TO_DEAD_LOG block without field_15475 counts as a tree at once.
            if(psState.method_26164(ModTags.TO_DEAD_LOG) && !psState.method_26164(class_3481.field_15475)) return true
            // Climb to the first block above the trunk
            while(world.method_8320(ps).method_26164(ModTags.TO_DEAD_LOG)) {
                ps = ps.method_10084()
            }
            // The column is rejected only when its cap is solid and not leaves, the block above
            // the cap is not leaves, and the cap is not IM_CHARRED, REPLACE_BLOCKS, DESERT_REMOVE
            // or a dead log; every other case returns true.
            if (!world.isAirOrReplace(ps) && !UtilsDesert.isTreeLeaves(ps, world)) {
                val it1 = ps.method_10084()
                if (!UtilsDesert.isTreeLeaves(it1, world) && !world.method_8320(ps)
                        .method_26164(Compatibility.IM_CHARRED) && !world.method_8320(ps).method_26164(ModTags.REPLACE_BLOCKS) && !world.method_8320(ps)
                        .method_26164(ModTags.DESERT_REMOVE) && !world.method_8320(ps).method_27852(ModBlocks.DEAD_LOG.first)
                ) {
                    return false
                }
            }
            return true
        }
    }
}
