/*
 * Helpers for membership checks and position tests. isOfList and isAnyOf compare one value against
 * many, and the rest only read from a class_1936 or class_4538.
 */
package net.elnomex.desert

import com.mojang.datafixers.util.Either

import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_4538
import net.minecraft.class_6862

/**
 * Compares by equals, and returns false when no arguments are given.
 */
fun <T> T.isOfList(vararg elems: T): Boolean =
    elems.contains(this)


/**
 * A left value is tested with method_27852 and a right value with method_26164. Evaluation stops
 * at the first match.
 */
fun class_2680.isAnyOf(vararg values: Either<class_2248, class_6862<class_2248>>): Boolean =
    values.any { it.map(this::method_27852, this::method_26164) }

infix fun class_1936.isFullCube(pos: class_2338): Boolean =
    method_8320(pos).method_26234(this, pos)

// climbs up through water, then checks the sky from the first position that is not water
infix fun class_1936.canSeeSkyOrWater(pos: class_2338): Boolean =
    (generateSequence(pos) { if (method_22351(it)) it.method_10084() else null }.last()).let(this::method_8311)

infix fun class_4538.isAirOrReplace(pos: class_2338): Boolean =
    method_8320(pos).let { it.method_26215() || it.method_45474() }
