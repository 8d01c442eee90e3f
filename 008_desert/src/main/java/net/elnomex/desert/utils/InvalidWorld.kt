/*
 * Declares InvalidWorld, a subclass of class_1937 with no fields or constructor parameters of its
 * own, whose only behaviour comes from the superclass constructor call and the method overrides
 * below.
 */
package net.elnomex.desert.utils

import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1863
import net.minecraft.class_1937
import net.minecraft.class_1959
import net.minecraft.class_22
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_269
import net.minecraft.class_2802
import net.minecraft.class_3414
import net.minecraft.class_3419
import net.minecraft.class_3611
import net.minecraft.class_5577
import net.minecraft.class_5712
import net.minecraft.class_6756
import net.minecraft.class_6880
import net.minecraft.class_7699
import net.minecraft.class_8921
import net.minecraft.class_9209

/**
 * The superclass constructor gets fixed arguments: null for each of the first five, false for the
 * next two and 0 for the last two, so every InvalidWorld instance is built with the same values.
 */
class InvalidWorld :
    class_1937(
        null, null, null, null, null,
        false, false, 0, 0,
    ) {

    override fun method_8413(pos: class_2338?, oldState: class_2680?, newState: class_2680?, flags: Int) {
        TODO("Not yet implemented")
    }

    override fun method_8465(
        source: class_1657?,
        x: Double,
        y: Double,
        z: Double,
        sound: class_6880<class_3414>?,
        category: class_3419?,
        volume: Float,
        pitch: Float,
        seed: Long
    ) {
        TODO("Not yet implemented")
    }

    override fun method_8449(
        source: class_1657?,
        entity: class_1297?,
        sound: class_6880<class_3414>?,
        category: class_3419?,
        volume: Float,
        pitch: Float,
        seed: Long
    ) {
        TODO("Not yet implemented")
    }

    override fun method_31419(): String? {
        TODO("Not yet implemented")
    }

    override fun method_8469(id: Int): class_1297? {
        TODO("Not yet implemented")
    }

    override fun method_54719(): class_8921? {
        TODO("Not yet implemented")
    }

    override fun method_17891(id: class_9209?): class_22? {
        TODO("Not yet implemented")
    }

    override fun method_17890(id: class_9209?, state: class_22?) {
        TODO("Not yet implemented")
    }

    override fun method_17889(): class_9209? {
        TODO("Not yet implemented")
    }

    override fun method_8517(entityId: Int, pos: class_2338?, progress: Int) {
        TODO("Not yet implemented")
    }

    override fun method_8428(): class_269? {
        TODO("Not yet implemented")
    }

    override fun method_8433(): class_1863? {
        TODO("Not yet implemented")
    }

    override fun method_31592(): class_5577<class_1297>? {
        TODO("Not yet implemented")
    }

    override fun method_8397(): class_6756<class_2248>? {
        TODO("Not yet implemented")
    }

    override fun method_8405(): class_6756<class_3611>? {
        TODO("Not yet implemented")
    }

    override fun method_8398(): class_2802? {
        TODO("Not yet implemented")
    }

    override fun method_8444(player: class_1657?, eventId: Int, pos: class_2338?, data: Int) {
        TODO("Not yet implemented")
    }

    override fun method_32888(event: class_6880<class_5712>?, emitterPos: class_243?, emitter: class_5712.class_7397?) {
        TODO("Not yet implemented")
    }

    override fun method_18456(): MutableList<out class_1657>? {
        TODO("Not yet implemented")
    }

    override fun method_22387(biomeX: Int, biomeY: Int, biomeZ: Int): class_6880<class_1959>? {
        TODO("Not yet implemented")
    }

    override fun method_45162(): class_7699? {
        TODO("Not yet implemented")
    }

    override fun method_24852(direction: class_2350?, shaded: Boolean): Float {
        TODO("Not yet implemented")
    }

}
