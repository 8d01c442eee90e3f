/*
 * Extension helpers on class_2680 and related types that test a state against tags, fixed block
 * sets and class_3825 rules, and read or set properties looked up by name. isInExclude builds on
 * isAirFast and DesertSand.isOf to filter a tag test through a NoBlockTagMode. withOptionalStr and
 * getOptionalStr share one name lookup and check the reified type against the property's first
 * listed value before casting.
 */
package net.elnomex.desert.libs.libnz.ext

import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_3610
import net.minecraft.class_3612
import net.minecraft.class_3825
import net.minecraft.class_6575
import net.minecraft.class_6862
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

// True if the state is in the tag and not excluded by the given mode
@CheckReturnValue
@Contract(pure = true)
fun class_2680.isInExclude(tag: class_6862<class_2248>, mode: NoBlockTagMode) =
    when (mode) {
        // Every mode excludes air states, and later modes add more exclusions. Whichever branch
        // runs is ANDed with the tag test, so a tag member that is excluded yields false.
        NoBlockTagMode.NoAir -> !this.isAirFast
        NoBlockTagMode.NoAirOrReplace -> !this.isAirFast && !this.method_45474()
        // Both fluid comparisons read method_26227().method_15772(), so a state carrying either of
        // the two class_3612 fluids is excluded.
        NoBlockTagMode.NoAirOrWater -> !this.isAirFast && method_26227().method_15772() != class_3612.field_15910 && method_26227().method_15772() != class_3612.field_15909
        NoBlockTagMode.NoAirOrDesertSand -> !this.isAirFast && !DesertSand.isOf(this)
        NoBlockTagMode.NoAirDesertSandOrSandstone -> !this.isAirFast && !DesertSand.isOf(this) && !this.method_27852(class_2246.field_9979) && !this.method_27852(ModBlocks.ORANGE_SANDSTONE.block) && !this.method_27852(class_2246.field_10344)
    } && this.method_26164(tag)

/**
 * Compares against the default state of class_2246.field_10124 first and falls back to
 * method_26215 only when that equality fails.
 */
@get:CheckReturnValue
@get:Contract(pure = true)
val class_2680.isAirFast get() = this == class_2246.field_10124.method_9564() || this.method_26215()

@get:CheckReturnValue
@get:Contract(pure = true)
val class_2680.isAirReplaceOrSandSlab get() = this.isAirFast || method_45474() || this.method_27852(ModBlocks.SAND_SLAB.block)

/**
 * method_15769 must be false and method_15771 true. The fluid then qualifies by either matching
 * class_3612.field_15910 or carrying the class_3486.field_15517 tag.
 */
@get:CheckReturnValue
@get:Contract(pure = true)
val class_3610.isWaterSource get() = !this.method_15769() && method_15771() && (method_39360(class_3612.field_15910) || method_15767(class_3486.field_15517))

@CheckReturnValue
@Contract(pure = true)
fun class_6862<class_2248>.contains(state: class_2680) = state.method_26164(this)

@get:CheckReturnValue
@get:Contract(pure = true)
val class_2680.isVeryTough get() = !this.method_45474() && this.method_26164(class_3481.field_17754)

/**
 * Turns an empty Optional from method_28500 into null.
 */
@CheckReturnValue
@Contract(pure = true)
fun <T : Comparable<T>> class_2680.getOrNull(property: class_2769<T>): T? = this.method_28500(property).getOrNull()

// Find out the type of the first entry
@Suppress("UNCHECKED_CAST")
@CheckReturnValue
inline fun <reified T : Comparable<T>> class_2680.withOptionalStr(name: String, value: T): class_2680 {
    // Matches on the method_11899 name. If several properties share the name, find keeps the
    // first.
    val prop = method_28501().find { it.method_11899() == name }
    val propFirst = prop?.method_11898()?.first()
    // The first of the method_11898 values decides whether T fits. If no property matched,
    // propFirst is null, the is-check fails and the state comes back unchanged.
    return if (propFirst is T) {
        this.method_11657(prop as class_2769<T>, value) as class_2680
    } else this
}

@Suppress("UNCHECKED_CAST")
@CheckReturnValue
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T : Comparable<T>> class_2680.getOptionalStr(name: String): T? {
    val prop = method_28501().find { it.method_11899() == name }
    val propFirst = prop?.method_11898()?.first()
    // Uses the same lookup and type check as withOptionalStr, so a missing name or a type mismatch
    // gives null.
    return if (propFirst is T) {
        this.method_11654(prop as class_2769<T>)
    } else null
}

// Fixed-seed random handed to rule tests
private val DUMMY_RANDOM = class_6575(0L)

/**
 * Every rule is tested with the one shared DUMMY_RANDOM. Evaluation stops at the first matching
 * rule, and an empty rules list gives false.
 */
@CheckReturnValue
fun class_2680.isAnyOf(vararg rules: class_3825) = rules.any { it.method_16768(this, DUMMY_RANDOM) }
