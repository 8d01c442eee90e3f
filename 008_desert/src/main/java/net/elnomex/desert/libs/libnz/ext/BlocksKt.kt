/*
 * Answers yes/no questions about block and fluid states: tag membership filtered by an exclusion
 * mode, fixed block checks, optional property reads and name-based writes, and rule-test matching.
 * Each helper only queries its receiver; the property writer returns either method_11657's result
 * or the receiver itself.
 */
package net.elnomex.desert.libs.libnz.ext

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

// Fixed-seed random handed to rule tests, which require one
private val DUMMY_RANDOM = class_6575(0L)

// True if the state is in the tag and is not one of the states the mode excludes
@Contract(pure = true)
@CheckReturnValue
fun class_2680.isInExclude(tag: class_6862<class_2248>, mode: NoBlockTagMode) =
    when (mode) {
        // The trailing method_26164(tag) applies to the whole when, so a state must pass its
        // mode's exclusions and also be in the tag; every mode starts by rejecting states for
        // which method_26215 holds.
        NoBlockTagMode.NoAir -> !method_26215()
        NoBlockTagMode.NoAirOrReplace -> !method_26215() && !method_45474()
        NoBlockTagMode.NoAirOrWater -> !method_26215() &&
            method_26227().method_15772() != class_3612.field_15910 &&
            method_26227().method_15772() != class_3612.field_15909
        NoBlockTagMode.NoAirOrDesertSand -> !method_26215() && !DesertSand.isOf(this)
        NoBlockTagMode.NoAirDesertSandOrSandstone -> !method_26215() && !DesertSand.isOf(this) &&
            !method_27852(class_2246.field_9979) &&
            !method_27852(ModBlocks.ORANGE_SANDSTONE.block) &&
            !method_27852(class_2246.field_10344)
    } && method_26164(tag)

@Contract(pure = true)
@CheckReturnValue
fun class_2680.isAirReplaceOrSandSlab() = method_26215() || method_45474() || method_27852(ModBlocks.SAND_SLAB.block)

@Contract(pure = true)
@CheckReturnValue
fun class_3610.isWaterSource() = !method_15769() && method_15771() && (method_39360(class_3612.field_15910) || method_15767(class_3486.field_15517))

@Contract(pure = true)
@CheckReturnValue
operator fun class_6862<class_2248>.contains(state: class_2680) = state.method_26164(this)

@Contract(pure = true)
@CheckReturnValue
fun class_2680.isVeryTough() = !method_45474() && method_26164(class_3481.field_17754)

/**
 * method_28498 is checked first so method_11654 runs only for a property the state has; otherwise
 * the result is null.
 */
@Contract(pure = true)
@CheckReturnValue
fun <T : Comparable<T>> class_2680.getOrNull(property: class_2769<T>) = if (method_28498(property)) method_11654(property) else null

@CheckReturnValue
inline fun <reified T : Comparable<T>> class_2680.withOptionalStr(name: String, value: T): class_2680 {
    val prop = method_28501().find { it.method_11899() == name }
    if (prop != null) {
        // Only the first allowed value decides the property's type; if it is not a T, or no
        // property has that name, the state comes back unchanged.
        if (prop.method_11898().first() is T)
            return method_11657(prop as class_2769<T>, value)
    }
    return this
}

/**
 * With no rules the result is false, and every rule is given the same DUMMY_RANDOM.
 */
@CheckReturnValue
fun class_2680.isAnyOf(vararg rules: class_3825) =
    rules.any { it.method_16768(this, DUMMY_RANDOM) }
