/*
 * Holds a shared, mutable list of block rituals and finds one by comparing each ritual's id with a
 * value taken from a ResourceLocation. A lookup sees whatever the list holds at call time, so
 * entries added to RITUALS beforehand take part in it.
 */
package net.elnomex.desert.nameless_altar

import net.minecraft.resources.ResourceLocation
import net.elnomex.desert.nameless_altar.rituals.AbundanceRitual
import net.elnomex.desert.nameless_altar.rituals.CureRitual
import net.elnomex.desert.nameless_altar.rituals.DesertSandRitual
import net.elnomex.desert.nameless_altar.rituals.FlatteningRitual
import net.elnomex.desert.nameless_altar.rituals.FreezeRitual
import net.elnomex.desert.nameless_altar.rituals.GlowRitual
import net.elnomex.desert.nameless_altar.rituals.LightRitual
import net.elnomex.desert.nameless_altar.rituals.LightningRitual
import net.elnomex.desert.nameless_altar.rituals.MagnetRitual
import net.elnomex.desert.nameless_altar.rituals.PoisonRitual
import net.elnomex.desert.nameless_altar.rituals.SimpleDrillRitual
import net.elnomex.desert.nameless_altar.rituals.SkydoomRitual
import net.elnomex.desert.nameless_altar.rituals.SpongeRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.nameless_altar.rituals.WealthRitual

object Rituals {
    /**
     * getRitualById scans this list from the front, so if two entries share an id, the earlier one
     * wins.
     */
    val RITUALS: MutableList<NamelessAltarRitual.BlockRitual> = mutableListOf(
        LightningRitual,
        GlowRitual,
        CureRitual,
        LightRitual,
        PoisonRitual,
        AbundanceRitual,
        FreezeRitual,
        VitalizeRitual,
        SpongeRitual,
        SkydoomRitual,
        MagnetRitual,
        DesertSandRitual,
        SimpleDrillRitual,
        WealthRitual,
        FlatteningRitual
    )

    fun getRitualById(id: ResourceLocation): NamelessAltarRitual? {
        // Returns null when no ritual matches, which is also the result for an empty list.
        return RITUALS.firstOrNull { it.id == id.m_135815_() }
    }
}
