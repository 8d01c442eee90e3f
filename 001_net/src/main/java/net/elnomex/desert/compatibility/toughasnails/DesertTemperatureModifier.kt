/*
 * Makes the temperature one step warmer at positions that stand on desert sand or up to two blocks
 * above it, or one step cooler when m_46462_ on the level is true. register hands one instance to
 * TemperatureHelper, which then calls modify with each position and its current level.
 */
package net.elnomex.desert.compatibility.toughasnails

import net.minecraft.core.BlockPos
import net.minecraft.world.level.Level
import net.minecraft.world.level.LightLayer
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader
import toughasnails.api.temperature.IPositionalTemperatureModifier
import toughasnails.api.temperature.TemperatureHelper
import toughasnails.api.temperature.TemperatureLevel

class DesertTemperatureModifier : IPositionalTemperatureModifier{

    companion object {
        fun register () {
            TemperatureHelper.registerPositionalTemperatureModifier(DesertTemperatureModifier())
        }
    }

    override fun modify(level: Level, pos: BlockPos, current: TemperatureLevel): TemperatureLevel {
        // Leaves the temperature unchanged when the compat setting is off, or when m_45517_ gives
        // 7 or less for LightLayer.SKY at pos.
        if (!ConfigLoader.toughAsNailsCompat() || level.m_45517_(LightLayer.SKY, pos) <= 7) {
            return current
        }
        // Only applies on desert sand at the position or up to two blocks below it
        if (!(DesertSand.isOf(level.m_8055_(pos)) || DesertSand.isOf(level.m_8055_(pos.m_7495_())) || DesertSand.isOf(level.m_8055_(pos.m_6625_(2))))) {
            return current
        }
        return if (DesertSand.isHeatColdApplicable(null, level, pos)) {
            if (level.m_46462_()) current.decrement(1) else current.increment(1)
        } else {
            current
        }
    }

}
