/*
 * Registers a permission-gated Brigadier command tree, rooted at the literal "desertification",
 * for testing and inspecting the desert mechanics. register adds the tree when the Fabric
 * CommandRegistrationCallback fires, and drySubCommand and dbgSubcommand build its branches. Each
 * leaf runs one handler through unpackContext, which pulls the world, a position and the nullable
 * entity out of the command source. Handlers read their named arguments back from the context,
 * tell the sender the outcome, and return an Int that Brigadier uses as the command result.
 */
package net.elnomex.desert.registry

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.IntegerArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import kotlin.jvm.optionals.getOrNull
import kotlin.math.roundToInt
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1542
import net.minecraft.class_1792
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2248
import net.minecraft.class_2257
import net.minecraft.class_2262
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_3492
import net.minecraft.class_5575
import net.minecraft.class_7157
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.desert.DesertSandFillFns
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.entity.SandstormEntity
import net.elnomex.desert.entity.ScorpionEntity
import net.elnomex.desert.entity.TickerMarker
import net.elnomex.desert.entity.vengeful_husks.VengefulHuskBase
import net.elnomex.desert.libs.libnz.ModUtils
import net.elnomex.desert.libs.libnz.ext.isSkyVisibleOrSkylight
import net.elnomex.desert.utils.UtilsDesert
import java.util.Locale

object ModCommands {
    /**
     * Applies the first function to the receiver, then passes the current builder to each further
     * function and attaches the result as a child with then. With f, g and h it computes b =
     * f(this), then b = b.then(g(b)), then b = b.then(h(b)). require throws when no functions are
     * given.
     */
    fun LiteralArgumentBuilder<class_2168>.anyOf(vararg subcommands : (LiteralArgumentBuilder<class_2168>) -> LiteralArgumentBuilder<class_2168>) : LiteralArgumentBuilder<class_2168> {
        require(subcommands.isNotEmpty())
        var builder = subcommands.first()(this)
        if(subcommands.size > 1)
            for(sub in subcommands.slice(1..<subcommands.size))
                builder = builder.then(sub(builder))
        return builder
    }

    /**
     * Adapts a four-argument handler into Brigadier's (CommandContext) -> Int form, reading the
     * world, the source position converted by class_2338.method_49638, and the entity from
     * context.source on each run. Handlers that declare the wider class_1937 world type are
     * accepted as references because Kotlin function types are contravariant in their parameters.
     */
    private fun unpackContext(func: (class_3218, class_2338, class_1297?, CommandContext<class_2168>) -> Int) : (CommandContext<class_2168>) -> Int = {
        context ->
            func(context.source.method_9225(), class_2338.method_49638(context.source.method_9222()), context.source.method_9228(), context)
    }

    /**
     * Returns 1 as soon as one drying attempt succeeds, and 0 if the block is not dryable or every
     * attempt fails.
     */
    internal fun dry(world: class_1937, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val pos = class_2262.method_48299(context, "pos")
        // sand_state exists on only one of the two dry branches. Reading it on the other branch
        // throws, and runCatching turns that into null, which falls through to the default state
        // below.
        var sstate = runCatching { class_2257.method_9655(context, "sand_state") }.getOrNull()?.method_9494()
        var tries = runCatching { IntegerArgumentType.getInteger(context, "tries") }.getOrNull() ?: 1

        // The tries argument allows 0, which means 99 attempts, so "dry <pos> 0" retries up to 99
        // times.
        if(tries <= 0)
            tries = 99

        if(sstate == null || !DesertSand.isOf(sstate))
            sstate = ModBlocks.DESERT_SAND.defaultState

        // Eligibility is checked once before the loop, so a block that is not dryable reports an
        // error and never reaches dryBlock.
        if(DesertBlocksFns.canDry(world, pos, sstate!!, world.method_8320(pos))) {
            var tTries = 0
            // tTries is counted separately so the failure message can state how many attempts ran,
            // which equals tries whenever the loop completes.
            repeat(tries) {
                ++tTries
                if(DesertBlocksFns.dryBlock(pos, sstate, world, pos)) {
                    context.source.method_45068(class_2561.method_43470("Block dried"))
                    return 1
                }
            }

            context.source.method_45068(class_2561.method_43470("Unable to dry block after $tTries attempt(s)"))
            return 0
        }

        context.source.method_9213(class_2561.method_43470("The block is not considered dryable (block : ${world.method_8320(pos)})"))
        return 0
    }

    /**
     * Only checks eligibility and changes nothing. It uses the same sand_state fallback as dry,
     * reports success through method_45068 and failure through method_9213, and returns 1 or 0.
     */
    internal fun canDry(world: class_1937, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val pos = class_2262.method_48299(context, "pos")
        var sstate = runCatching { class_2257.method_9655(context, "sand_state") }.getOrNull()?.method_9494()

        if(sstate == null || !DesertSand.isOf(sstate))
            sstate = ModBlocks.DESERT_SAND.defaultState

        return if (DesertBlocksFns.canDry(world, pos, sstate!!, world.method_8320(pos))) {
            context.source.method_45068(class_2561.method_43470("This block is considered dryable (block : ${world.method_8320(pos)})"))
            1
        } else {
            context.source.method_9213(class_2561.method_43470("This block NOT is considered dryable (block : ${world.method_8320(pos)})"))
            0
        }
    }

    /**
     * Asks DesertSandFillFns.getFill for a result at pos.method_10074(), with pos as the reference
     * position. A non-null result is printed and gives 1. Null prints "Cannot fill" and gives 0.
     */
    internal fun getFill(world: class_1937, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val pos = class_2262.method_48299(context, "pos")
        var sstate = runCatching { class_2257.method_9655(context, "sand_state") }.getOrNull()?.method_9494()

        if(sstate == null || !DesertSand.isOf(sstate))
            sstate = ModBlocks.DESERT_SAND.defaultState

        return DesertSandFillFns.getFill(pos.method_10074(), sstate!!, pos, world)?.let {
            context.source.method_45068(class_2561.method_43470("Fill block : $it"))
            1
        } ?: run {
            context.source.method_9213(class_2561.method_43470("Cannot fill"))
            0
        }
    }

    /**
     * Works on a cube centred on the source position, not on a pos argument, whose side is 2 ×
     * radius + 1, so radius 2 visits 125 blocks. It returns 1 even if no block changed.
     */
    internal fun changeColor(world: class_1937, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val pos = opos
        val distance = IntegerArgumentType.getInteger(context, "radius")
        // Lowercasing with Locale.ROOT makes "RED" match "red" whatever the default locale is. An
        // unknown name makes fromString return null and leads to the error branch.
        val color = DesertSand.Color.fromString(StringArgumentType.getString(context, "color").lowercase(Locale.ROOT))

        if(color != null) {
            class_2338.method_10097(pos.method_10069(distance, distance, distance), pos.method_10069(-distance, -distance, -distance)).forEach {
                val state = world.method_8320(it)
                var newState : class_2680? = null
                // Desert sand is recoloured through DesertSand.withColor. Any other block that
                // carries the COLOR property has that property set directly. All other blocks are
                // left alone.
                if (DesertSand.isOf(state)) {
                    newState = DesertSand.withColor(state, color)
                } else if(state.method_28498(DesertSand.COLOR)) {
                    newState = state.method_11657(DesertSand.COLOR, color)
                }

                // Writes only when the state actually changes, so blocks that already have the
                // colour are not rewritten.
                if(state != newState && newState != null) {
                    world.method_8652(it, newState, 2)
                }
            }

            return 1
        } else {
            context.source.method_9213(class_2561.method_43470("Invalid color : " + StringArgumentType.getString(context, "color") + ", values " + DesertSand.Color.entries))
            return 0
        }
    }

    /**
     * Looks up the template Desert.id("test_structure") and places it at the source position with
     * fresh class_3492 settings and the world's field_9229 random. A missing template becomes null
     * through getOrNull, so nothing is placed, yet the command still returns 1.
     */
    internal fun placeTestStructure(world: class_3218, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val pos = opos
        world.method_14183().method_15094(Desert.id("test_structure")).getOrNull()
            ?.method_15172(world, pos, pos, class_3492(), world.field_9229, 3)

        return 1
    }

    /**
     * Gathers every item entity that passes method_5805 and reports how many there are, their
     * stack-size figures, and the ten most common item types.
     */
    internal fun blameItems(world: class_3218, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val groundItems = world.method_18198(class_5575.method_31795(class_1542::class.java)) { it.method_5805() }
        val types = mutableMapOf<class_1792, Int>()

        // This is a running pairwise average, not an arithmetic mean: each stack is averaged with
        // the previous result. Stacks of 64, 1 and 1 give 64, then 32.5, then 16.75. With no
        // items, both this and maxStackSize stay at -1.
        var mediumStackSize = -1.0f
        var totalStackSizes = 0
        var maxStackSize = -1

        for(groundItem in groundItems) {
            val item = groundItem.method_6983().method_7909()
            if(mediumStackSize < 0f)
                mediumStackSize = groundItem.method_6983().method_7947().toFloat()
            else
                mediumStackSize = (mediumStackSize + groundItem.method_6983().method_7947().toFloat()) / 2.0f

            totalStackSizes += groundItem.method_6983().method_7947()
            maxStackSize = maxStackSize.coerceAtLeast(groundItem.method_6983().method_7947())

            if(types.keys.contains(item)) {
                types[item] = types[item]!! + 1
            } else {
                types[item] = 1
            }
        }

        val lines = mutableListOf("")

        lines.add("Total item entity count : ${groundItems.size}")
        lines.add("Medium stack size : $mediumStackSize (max stack size : $maxStackSize)")
        lines.add("Total combined stack sizes : $totalStackSizes")
        lines.add("Top 10 item entities by item types : ")
        // Sorts item types by entity count, highest first, and keeps at most ten. The order among
        // equal counts follows the map's iteration order.
        val top = types.entries.sortedByDescending { it.value }.take(10)
        for(e in top)
            lines.add("  - ${e.key} : ${e.value}")
        lines.add("")

        // The list starts and ends with an empty string, so joining with " \n" frames the report
        // with blank lines.
        context.source.method_45068(class_2561.method_43470(lines.joinToString(" \n")))

        return 1
    }

    /**
     * Sets ACTIVE to true on every inactive desert sand block in the cube around the source
     * position. The number of blocks switched is both the message and the command result, so a
     * result of 0 means nothing changed.
     */
    internal fun reactivateSand(world: class_3218, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        val radius = IntegerArgumentType.getInteger(context, "radius")
        var count = 0

        for(pos in class_2338.method_10097(opos.method_10069(-radius, -radius, -radius), opos.method_10069(radius, radius, radius))) {
            val state = world.method_8320(pos)
            if(DesertSand.isOf(state)) {
                if (!state.method_11654(DesertSand.ACTIVE)) {
                    world.method_8501(pos, state.method_11657(DesertSand.ACTIVE, true))
                    ++count
                }
            }
        }

        context.source.method_45068(class_2561.method_43470("Reactivated $count block.s"))
        return count
    }

    internal fun getSize(world: class_1937, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        // Largest odd radius (up to 39) at which a desert is still found
        var max = 0
        // The range 1..40 step 2 covers 1, 3, …, 39. Every radius is tested even after a miss, so
        // max ends up as the largest radius that matches, even if a smaller one failed.
        for(s in 1..40 step 2) {
            if(UtilsDesert.isDesertAround(world, opos, s))
                max = s
        }

        if(max == 0)
            context.source.method_9213(class_2561.method_43470("No desert found"))
        else
            context.source.method_45068(class_2561.method_43470("Desert size (max dist, max 39) : $max"))
        return max
    }

    /**
     * Builds a multi-line snapshot of loaded desert entities, sand rose states, wind and
     * environment at the source position, and always returns 1.
     */
    internal fun getStatus(world: class_3218, opos: class_2338, entity: class_1297?, context: CommandContext<class_2168>) : Int {
        // Counts marker entities whose method_55667 state is the given block and whose block
        // entity at their position satisfies pred. The comparison with true makes a missing block
        // entity count as no match.
        fun countBlockEntities(block: class_2248, pred: (class_2586) -> Boolean) : Int {
            return world.method_18198(class_5575.method_31795(BlockMarkerEntity::class.java)) { e ->
                e.method_55667().method_27852(block) && world.method_8321(e.method_24515())?.let { pred(it) } == true
            }.size
        }

        // The three rose counts are disjoint. Overcharged means neither flag is set, hypercharged
        // means hypercharged only, and hellbound requires both flags. A rose that is hellbound but
        // not hypercharged falls in none of the three.
        val overchargedRoseCount = countBlockEntities(ModBlocks.OVERCHARGED_SAND_ROSE.block) { e ->
            e is OverchargedSandRoseBlockEntity && !e.isHypercharged && !e.isHellbound
        }

        val hyperchargedRoseCount = countBlockEntities(ModBlocks.OVERCHARGED_SAND_ROSE.block) { e ->
            e is OverchargedSandRoseBlockEntity && e.isHypercharged && !e.isHellbound
        }

        val hellboundRoseCount = countBlockEntities(ModBlocks.OVERCHARGED_SAND_ROSE.block) { e ->
            e is OverchargedSandRoseBlockEntity && e.isHypercharged && e.isHellbound
        }

        // Tickers with a null playerTracker are the plain ones. The next query counts the subset
        // that ModUtils.isOutOfRandomTickRange reports as out of range.
        val tickerCount = world.method_18198(class_5575.method_31795(TickerMarker::class.java)) {
            it.playerTracker == null
        }.size

        val tickerOutOfRandomTickDistanceCount = world.method_18198(class_5575.method_31795(TickerMarker::class.java)) {
            it.playerTracker == null && ModUtils.isOutOfRandomTickRange(it.method_37908(), it.method_24515())
        }.size

        // Only the first ticker that carries a player tracker is reported, even if several are
        // loaded.
        val playerTracker = world.method_18198(class_5575.method_31795(TickerMarker::class.java)) {
            it.playerTracker != null
        }.firstOrNull()

        // The desert-creature tag count has no liveness filter, unlike the scorpion and
        // vengeful-husk counts, which require method_5805.
        val desertMobsCount = world.method_18198(class_5575.method_31795(class_1309::class.java)) {
            it.method_5864().method_20210(ModTags.Entities.DESERT_CREATURES)
        }.size

        val scorpionsCount = world.method_18198(class_5575.method_31795(ScorpionEntity::class.java)) {
            it.method_5805()
        }.size

        val vengefulHusksCount = world.method_18198(class_5575.method_31795(class_1309::class.java)) {
            it.method_5805() && it is VengefulHuskBase.VengefulHuskEntity
        }.size

        val gustCount = world.method_18198(class_5575.method_31795(Gust::class.java)) {
            !it.method_31481()
        }.size

        val gustOverchargedCount = world.method_18198(class_5575.method_31795(Gust::class.java)) {
            !it.method_31481() && it.overcharged
        }.size

        val sandstormCount = world.method_18198(class_5575.method_31795(SandstormEntity::class.java)) {
            !it.method_31481()
        }.size

        val sandstormOverchargedCount = world.method_18198(class_5575.method_31795(SandstormEntity::class.java)) {
            !it.method_31481() && it.overcharged
        }.size


        // The § sequences are chat formatting codes: §7 greys the text and §r resets it.
        val separator = "§7 ---§r"

        val lines = mutableListOf("")

        if(playerTracker != null) {
            val trackerPos = playerTracker.method_24515()
            val targetPos = playerTracker.playerTracker?.targetPos
            val direction = playerTracker.playerTracker?.direction
            lines.add("Player tracker : At $trackerPos §7(targeting $targetPos, next direction $direction)§r")
        } else {
            lines.add("Player tracker : None")
        }

        if(tickerCount > 0) {
            lines.add("Ticker entities : $tickerCount loaded §7(approximately $tickerOutOfRandomTickDistanceCount currently active [due to being out of rand. tick range] )§r")
        } else {
            lines.add("Ticker entities : None loaded (normal if the desert is not here/not loaded/loaded but very small, " +
                    "otherwise the desert might not function properly when farther than 8 chunks, " +
                    "some other function might also not work)")

        }

        lines.apply {
            add(separator)
            add("Overcharged sand roses loaded count : $overchargedRoseCount")
            add("Hypercharged sand roses loaded count : $hyperchargedRoseCount")
            add("Hellbound sand roses loaded count : $hellboundRoseCount")
            add(separator)
            add("Desert mobs count : $desertMobsCount ($scorpionsCount scorpions, $vengefulHusksCount vengeful husks)")
            add(separator)
            add("§7Wind gust count : $gustCount ($gustOverchargedCount overcharged)§r")
            add("§7Sandstorm count : $sandstormCount ($sandstormOverchargedCount overcharged)§r")
            // The value from randomWinds is scaled by 360 and rounded, so 0.25 would print as 90
            // degrees.
            add("§7Current wind direction : ${(Gust.randomWinds(world) * 360f).roundToInt()} degrees§r")
            // The pollution line appears only when Compatibility.POLLUTION_SULFUR is non-null.
            if(Compatibility.POLLUTION_SULFUR != null)
                add("§7Is polluted : ${UtilsDesert.polluted(world, opos)}§r")
            add("§7Can see sky/skylight : ${world.isSkyVisibleOrSkylight(opos)}§r")
            add("")
        }

        context.source.method_45068(class_2561.method_43470(lines.joinToString(" \n")))

        return 1
    }

    /**
     * Builds "dry can-dry <pos> [sand_state]" and "dry dry <pos> <tries> [sand_state]". Brigadier
     * merges same-named children, so the second "pos" node adds an executes to the first, making
     * sand_state optional. The integer(0) bound on tries is what allows the 0 → 99 case in dry.
     */
    private fun drySubCommand(
        dispatcher: CommandDispatcher<class_2168>,
        access: class_7157,
        environment: class_2170.class_5364
    ): LiteralArgumentBuilder<class_2168> {
        return class_2170.method_9247("dry")
            .then(class_2170.method_9247("can-dry")
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .then(class_2170.method_9244("sand_state", class_2257.method_9653(access))
                        .executes(unpackContext(::canDry))))
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .executes(unpackContext(::canDry))))
            .then(class_2170.method_9247("dry")
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .then(class_2170.method_9244("tries", IntegerArgumentType.integer(0))
                        .then(class_2170.method_9244("sand_state", class_2257.method_9653(access))
                            .executes(unpackContext(::dry)))))
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .then(class_2170.method_9244("tries", IntegerArgumentType.integer(0))
                        .executes(unpackContext(::dry)))))
    }

    /**
     * Builds the "dbg" branch. get-fill uses the same merged pos node, so sand_state is optional,
     * and the radius arguments are bounded below by 1.
     */
    private fun dbgSubcommand(dispatcher: CommandDispatcher<class_2168>, access: class_7157, environment: class_2170.class_5364) : LiteralArgumentBuilder<class_2168> =
        class_2170.method_9247("dbg")
            .then(class_2170.method_9247("get-fill")
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .then(class_2170.method_9244("sand_state", class_2257.method_9653(access))
                        .executes(unpackContext(::getFill))))
                .then(class_2170.method_9244("pos", class_2262.method_9698())
                    .executes(unpackContext(::getFill))))
            .then(class_2170.method_9247("place-test-structure")
                .executes(unpackContext(::placeTestStructure)))
            .then(class_2170.method_9247("blame-ground-items")
                .executes(unpackContext(::blameItems)))
            .then(class_2170.method_9247("reactivate-sand")
                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1))
                    .executes(unpackContext(::reactivateSand))))
            .then(class_2170.method_9247("set-color")
                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1))
                    .then(class_2170.method_9244("color", StringArgumentType.string())
                        .executes(unpackContext(::changeColor)))))

    /**
     * Must run before command registration happens so the callback is in place. The requires check
     * method_9259(2) on the root node guards every subcommand beneath it, and dry commands end up
     * under "desertification dry dry …" and "desertification dry can-dry …".
     */
    fun register() {
        CommandRegistrationCallback.EVENT.register { dispatcher, access, environment ->
            dispatcher.register(
                class_2170.method_9247("desertification")
                    .requires { it.method_9259(2) }
                    .then(drySubCommand(dispatcher, access, environment))
                    .then(dbgSubcommand(dispatcher, access, environment))
                    .then(class_2170.method_9247("status")
                        .executes(unpackContext(::getStatus)))
                    .then(class_2170.method_9247("get-size")
                        .executes(unpackContext(::getSize)))
            )
        }
    }
}
