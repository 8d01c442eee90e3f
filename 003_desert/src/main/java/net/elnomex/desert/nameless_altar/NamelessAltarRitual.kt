/*
 * Provides the base type for the altar's rituals and the shared helpers they use: finding the
 * altar's center, reading its pillar axis and doorway volume, counting boost blocks, summing reach
 * offsets and building player-target filters from a held item's custom name. tryRitual is the
 * entry point on a server world. It walks RITUALS in order and stops at the first ritual whose
 * structure check passes, then calls tryPerform, which needs both isStructureValid and
 * isOtherValid before perform runs. When perform returns true, the core block below the center is
 * set to CHARGING, a sound plays and particles go to nearby players; any other outcome sends the
 * player a message instead. BlockRitual adds a structure-id check, an optional item cost and
 * clearing of the doorway blocks.
 */
package net.elnomex.desert.nameless_altar

import java.util.concurrent.ThreadLocalRandom
import java.util.function.Predicate

import net.minecraft.class_1657
import net.minecraft.class_1268
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_2398
import net.minecraft.class_2453
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.class_3481
import net.elnomex.desert.Desert
import net.elnomex.desert.Desert.ModBlocks
import net.elnomex.desert.containsAtLeast
import net.elnomex.desert.block.NamelessAltarCore
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.nameless_altar.rituals.AbundanceRitual
import net.elnomex.desert.nameless_altar.rituals.CureRitual
import net.elnomex.desert.nameless_altar.rituals.FreezeRitual
import net.elnomex.desert.nameless_altar.rituals.GlowRitual
import net.elnomex.desert.nameless_altar.rituals.LightRitual
import net.elnomex.desert.nameless_altar.rituals.LightningRitual
import net.elnomex.desert.nameless_altar.rituals.PoisonRitual
import net.elnomex.desert.nameless_altar.rituals.SkydoomRitual
import net.elnomex.desert.nameless_altar.rituals.SpongeRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

/**
 * Subclasses supply id, which getRitualById matches against the path of a class_2960, plus the two
 * checks and perform; only a true result from perform makes tryRitual recharge the core.
 */
abstract class NamelessAltarRitual {
    abstract val id: String
    abstract fun isStructureValid(world: class_1937, centerPos: class_2338): Boolean
    abstract fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean
    abstract fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean
    open fun ritualMarkerTick(world: class_1937, marker: RitualEffectMarker): Boolean = true
    open val cooldownTicks: Int = 900
    /**
     * The checks short-circuit in order, so isOtherValid is never evaluated when the structure
     * fails; the result is exactly what perform returns.
     */
    open fun tryPerform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
        if(isStructureValid(world, centerPos) && isOtherValid(world, centerPos, entity)) {
            return perform(world, centerPos, entity)
        }
        return false
    }
    open val charsTable: List<String>? = null
    open val charsBlockMap: Map<Char, Pair<class_1792, String>>? = null

    /**
     * structureId is matched with a fixed offset of (-1, 0, 0) from the center; extraItem, when
     * not null, is both a requirement in isOtherValid and a cost taken in perform.
     */
    abstract class BlockRitual(val structureId: class_2960, val extraItem: class_1799?): NamelessAltarRitual() {
        override fun isStructureValid(world: class_1937, centerPos: class_2338): Boolean {
            // Structures can only be checked on a class_3218 world, so on any other world every
            // BlockRitual reports its structure as invalid.
            if(world is class_3218) {
                return StructureChecker.checkStructureRotation(world, centerPos, class_2338(-1, 0, 0), structureId) != null
            }
            return false
        }

        override fun isOtherValid(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
            if(extraItem != null) {
                // The player needs at least the stack's own count of the item; when method_7337 is
                // true the check passes whatever the inventory holds.
                return entity.method_31548().containsAtLeast(extraItem, extraItem.method_7947()) || entity.method_7337()
            }
            return true
        }

        /**
         * Nothing is broken unless the structure still matches at the moment of the call, so
         * running this on a broken altar is a no-op.
         */
        open fun cleanBlocks(world: class_3218, centerPos: class_2338) {
            val rot = StructureChecker.checkStructureRotation(world, centerPos, class_2338(-1, 0, 0), structureId)
            if(rot != null) {
                val vol = getDoorwayVolume(world, centerPos)
                val from = vol.first
                val to = vol.second
                val list = ArrayList<class_2338>()
                for(b in class_2338.method_10097(from, to)) {
                    list.add(b.method_10062())
                }
                // The positions are processed in the reverse of the order method_10097 produces
                // them.
                list.reverse()
                for(b in list) {
                    // Empty positions and blocks in tag field_17754 are skipped; after the break,
                    // the state now at b is read again and handed to BlockBreaker.justRefresh.
                    if(!world.method_22347(b) && !world.method_8320(b).method_26164(class_3481.field_17754)) {
                        world.method_30093(b, false, null, 8)
                        val state = world.method_8320(b)
                        BlockBreaker.justRefresh(world, b, state)
                    }
                }
            }
        }

        /**
         * Clears the doorway and takes extraItem only on a class_3218 world, and returns false in
         * every case, so an overriding ritual's own return value decides whether tryRitual treats
         * the ritual as a success.
         */
        override fun perform(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
            if(world is class_3218) {
                cleanBlocks(world, centerPos)
                if(extraItem != null) {
                    UtilsDesert.tryRemoveItems(extraItem, entity)
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Builds a box around the middle of center's block (method_46558) with size on each axis;
         * the second overload takes a separate vertical size.
         */
        fun boxOf(center: class_2338, size: Double): class_238 {
            return class_238.method_30048(center.method_46558(), size, size, size)
        }
        fun boxOf(center: class_2338, size: Double, ySize: Double): class_238 {
            return class_238.method_30048(center.method_46558(), size, ySize, size)
        }

        /**
         * Four diagonal corners five blocks out on both horizontal axes and two up from the
         * center; findBoosts tests each one, so a boost value ranges from 0 to 4.
         */
        private val BOOST_POS = arrayOf(
            class_2338(5, +2, 5),
            class_2338(5, +2, -5),
            class_2338(-5, +2, 5),
            class_2338(-5, +2, -5))

        /**
         * With axis field_11051 the volume runs from offset (-1, 3, 0) to (1, 0, 0), which is 3
         * wide by 4 tall, 12 positions; any other axis, including a null result from getAltarAxis,
         * spans z instead.
         */
        fun getDoorwayVolume(world: class_3218, centerPos: class_2338): Pair<class_2338, class_2338> {
            val axis = getAltarAxis(world, centerPos)
            val from: class_2338
            val to: class_2338
            if(axis === class_2350.class_2351.field_11051) {
                // X
                from = centerPos.method_10069(-1, 3, 0)
                to = centerPos.method_10069(1, 0, 0)
            }
            else {
                from = centerPos.method_10069(0, 3, -1)
                to = centerPos.method_10069(0, 0, 1)
            }
            return Pair(from, to)
        }

        /**
         * Normalizes a clicked position to the altar center. Clicking the core moves one step up
         * with method_10084. Clicking a sand rose searches what Dirs.loop yields from the block
         * below for a core sitting on weathered bricks and takes the position above it. The result
         * is then confirmed by requiring the core below it, bricks two below, and bricks at
         * method_10095 of the core; otherwise null.
         */
        fun shouldCheckAltar(world: class_1937, blockPos: class_2338): class_2338? {
            var pos = blockPos
            if(world.method_8320(blockPos).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first))
                pos = blockPos.method_10084()

            if(world.method_8320(blockPos).method_27852(ModBlocks.SAND_ROSE.first)) {
                val f = Dirs.loop(Dirs.HEIGHT, blockPos.method_10074()).find {
                    world.method_8320(it.pos).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first) && world.method_8320(it.pos.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first)
                }
                if(f != null)
                    pos = f.pos.method_10084()
            }

            if(world.method_8320(pos.method_10074()).method_27852(ModBlocks.NAMELESS_ALTAR_CORE.first) &&
                    world.method_8320(pos.method_10087(2)).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first) &&
                    world.method_8320(pos.method_10074().method_10095()).method_27852(ModBlocks.WEATHERED_SANDSTONE_BRICKS.first))
                return pos
            return null
        }

        /**
         * A corner counts only when ENCHANTED_SAND_ROSE sits directly on a
         * WEATHERED_SANDSTONE_PILLAR.
         */
        fun findBoosts(world: class_1937, centerPos: class_2338): List<class_2338> {
            return BOOST_POS.asSequence().map { p-> centerPos.method_10081(p) }.filter { p ->
                world.method_8320(p).method_27852(ModBlocks.ENCHANTED_SAND_ROSE) &&
                        world.method_8320(p.method_10074()).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
            }.toList()
        }
        /**
         * A leading "!" inverts the filter. Names are comma separated and compared lowercased with
         * all spaces removed on both sides, so "!a b,c" excludes players named "AB" or "c".
         * targets is a snapshot of the players at call time, so with "!" a player who is not in
         * that snapshot passes.
         */
        fun getPlayersFilterFromItemName(world: class_3218, name: String): Predicate<class_1657> {
            if(name.startsWith("!")) {
                val names = name.substring(1).split(",")
                val targets = world.method_18456().filter { p -> names.any { n->p.method_5477().string.lowercase().replace(" ", "") == n.lowercase().replace(" ", "") } }
                return Predicate<class_1657> { p -> !targets.contains(p) } // non contiene dai nomi
            }
            else {
                val names = name.split(",")
                val targets = world.method_18456().filter { p -> names.any { n->p.method_5477().string.lowercase().replace(" ", "") == n.lowercase().replace(" ", "") } }
                return Predicate<class_1657> { p -> targets.contains(p) } // contiene dai nomi
            }
        }
        /**
         * Looks for item field_8407 first in the stack from hand class_1268.field_5810 and
         * otherwise in inventory slot field_7545 + 1. It must carry a custom name (method_7938),
         * or the result is null and no filter applies.
         */
        fun getPlayersFilter(playerEntity: class_3222): Predicate<class_1657>? {
            var stack = playerEntity.method_5998(class_1268.field_5810)
            if(!stack.method_31574(class_1802.field_8407)) {
                stack = playerEntity.method_31548().method_5438(playerEntity.method_31548().field_7545 + 1)
            }

            if(stack.method_31574(class_1802.field_8407) && stack.method_7938()) {
                val iName = stack.method_7964().string.lowercase()

                // advancement for targeting players
                UtilsDesert.grantAdvancement(playerEntity, Desert.id("ritual_player_target"))

                // Any name that contains herobrine also grants target_him, on top of the general
                // targeting advancement.
                if(iName == "herobrine" || iName.startsWith("herobrine,") || iName.endsWith(",herobrine") || iName.contains("herobrine")) {
                    UtilsDesert.grantAdvancement(playerEntity, Desert.id("target_him"))
                }

                // The predicate reads the stack's name again and rebuilds the name filter on every
                // test, so renaming the item or players joining after this call changes the
                // outcome of later tests.
                return Predicate<class_1657> {
                        p -> getPlayersFilterFromItemName(playerEntity.method_51469(), stack.method_7964().string).test(p)
                }
            }
            return null
        }

        fun boostValue(world: class_1937, centerPos: class_2338): Int {
            return findBoosts(world, centerPos).size
        }

        /**
         * Each direction can chain at most 4 matching steps, and each step adds
         * RITUAL_OFFSET_BLOCKS, so one direction contributes up to 4 × 32 = 128 blocks.
         */
        val RITUAL_MAX_OFFSET = 4
        val RITUAL_OFFSET_BLOCKS = 32
        /**
         * For each direction in Dirs.DIRS it starts 5 blocks out and 2 down from the center and
         * steps outward while the block there or the block below it matches isState. Each match
         * adds offset along that direction and records the position. Two matches in one direction
         * give 2 × 32 = 64 blocks that way, and equal chains in opposite directions cancel to
         * zero.
         */
        fun getRitualOffset(world: class_1937, centerPos: class_2338, offset: Int = RITUAL_OFFSET_BLOCKS): Pair<class_2382, List<class_2338>> {
            // blocks that extend the ritual's reach
            fun isState(state: class_2680): Boolean {
                // Matches either any state of block field_27159 or exactly the default state of
                // field_10524 with field_11413 set to true.
                return state.method_27852(class_2246.field_27159) || state == class_2246.field_10524.method_9564().method_11657(class_2453.field_11413, true)
            }
            var out: class_2382 = class_2382.field_11176
            val states = ArrayList<class_2338>()
            for(dir in Dirs.DIRS) {
                var checkPos = centerPos.method_10079(dir, 5).method_10087(2)
                for(i in 0..<RITUAL_MAX_OFFSET) { // true, quanto lontano posso sommare
                    if(isState(world.method_8320(checkPos)) || isState(world.method_8320(checkPos.method_10074()))) {
                        out = out.method_23226(dir, offset)
                        states.add(checkPos)
                        checkPos = checkPos.method_10093(dir)
                    }
                    else {
                        break
                    }
                }
            }
            return Pair(out, states)
        }

        /**
         * Returns null unless isAltarValid passes. A pillar pair at +2 and -2 via
         * method_10089/method_10088 gives field_11051; that pair is tested first, so it wins when
         * both pairs exist. Otherwise a pair at method_10076/method_10077 gives field_11048.
         */
        fun getAltarAxis(world: class_3218, centerPos: class_2338): class_2350.class_2351? {
            // Only the heights 0, 2 and 3 above base are tested.
            fun hasPillar(base: class_2338): Boolean {
                return world.method_8320(base).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) &&
                        world.method_8320(base.method_10086(2)).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first) &&
                        world.method_8320(base.method_10086(3)).method_27852(ModBlocks.WEATHERED_SANDSTONE_PILLAR.first)
            }
            if(isAltarValid(world, centerPos)) {
                val east = centerPos.method_10089(2)
                if(hasPillar(east)) {
                    val west = centerPos.method_10088(2)
                    if(hasPillar(west)) {
                        return class_2350.class_2351.field_11051
                    }
                }

                val north = centerPos.method_10076(2)
                if(hasPillar(north)) {
                    val south = centerPos.method_10077(2)
                    if(hasPillar(south)) {
                        return class_2350.class_2351.field_11048
                    }
                }
            }
            return null
        }

        /**
         * Order matters: tryRitual commits to the first entry whose structure matches, and
         * getRitualById returns the first entry with a matching id.
         */
        val RITUALS = arrayOf(
            LightningRitual,
            GlowRitual,
            CureRitual,
            LightRitual,
            PoisonRitual,
            AbundanceRitual,
            FreezeRitual,
            VitalizeRitual,
            SpongeRitual,
            SkydoomRitual
        )

        /**
         * Validates against structure desert:nameless_altar_min anchored at offset (-3, -2, -3)
         * from the center.
         */
        fun isAltarValid(world: class_3218, centerPos: class_2338): Boolean {
            return StructureChecker.checkStructureRotation(world, centerPos, class_2338(-3, -2, -3), class_2960("desert", "nameless_altar_min")) != null
        }
        /**
         * Compares only the path of id, so the namespace is ignored.
         */
        fun getRitualById(id: class_2960): NamelessAltarRitual? {
            for(r in NamelessAltarRitual.RITUALS) {
                if(r.id == id.method_12832()) {
                    return r
                }
            }
            return null
        }
        /**
         * Returns false with no message on a world that is not a class_3218; a config switch can
         * block every ritual.
         */
        fun tryRitual(world: class_1937, centerPos: class_2338, entity: class_1657): Boolean {
            if(world is class_3218) {
                if(!ConfigLoader.namelessAtlarEnabled()) {
                    entity.method_7353(class_2561.method_43470("Nameless altar's rituals disabled by config"), true)
                    return false
                }
                for (r in RITUALS) {
                    // The first ritual whose structure matches ends the loop. If its other checks
                    // or perform then fail, the failure message is shown and later rituals are
                    // never tried.
                    if (r.isStructureValid(world, centerPos)) {
                        if (r.tryPerform(world, centerPos, entity)) {
                            // CORE TO RECHARGE
                            val state = ModBlocks.NAMELESS_ALTAR_CORE.defaultState.method_11657(NamelessAltarCore.STATE, NamelessAltarCore.State.CHARGING)
                            // The core sits one block below centerPos and is replaced with the
                            // CHARGING state using flag 3.
                            world.method_8652(centerPos.method_10074(), state, 3)
                            BlockBreaker.justRefresh(world, centerPos.method_10074(), state)
                            world.method_47967(null, centerPos.method_10263().toDouble(), centerPos.method_10264().toDouble() + 3, centerPos.method_10260().toDouble(), class_3417.field_15152, class_3419.field_15245, 2f, 0.0f, ThreadLocalRandom.current().nextLong())
                            for(viewer in world.method_18456()) {
                                // The 512.0*512.0 bound is compared as a squared distance, so
                                // players within 512 blocks of the center receive the particles.
                                if(viewer.method_5707(centerPos.method_46558()) < 512.0*512.0) {
                                    // Three bursts: 550 particles centered 165 blocks up with a
                                    // vertical spread of 80, then 50 particles 25 blocks up, then
                                    // 550 of another type 5 blocks up spread 10 on every axis.
                                    world.method_14166(viewer, class_2398.field_11207, true, centerPos.method_10263().toDouble() + .5, centerPos.method_10264().toDouble() + 160+5, centerPos.method_10260().toDouble() + .5, 550, 0.0, 80.0, 0.0, 0.001)
                                    world.method_14166(viewer, class_2398.field_11207, true, centerPos.method_10263().toDouble() + .5, centerPos.method_10264().toDouble() + 20+5, centerPos.method_10260().toDouble() + .5, 50, 0.0, 10.0, 0.0, 0.0)
                                    world.method_14166(viewer, class_2398.field_22247, true, centerPos.method_10263().toDouble() + .5, centerPos.method_10264().toDouble() + 5, centerPos.method_10260().toDouble() + .5, 550, 10.0, 10.0, 10.0, 0.0)
                                }
                            }
                            return true
                        }
                        // The structure matched, but isOtherValid or perform returned false.
                        entity.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_ritual_failed"), true)
                        return false
                    }
                }
                entity.method_7353(class_2561.method_43471("block.desert.nameless_altar_core.msg_invalid_ritual"), true)
                return false
            }
            return false
        }
    }
}
