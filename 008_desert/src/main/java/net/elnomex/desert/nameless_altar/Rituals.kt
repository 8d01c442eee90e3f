/*
 * Keeps the registry of altar block rituals and finds one by comparing each ritual's id string
 * with the string from method_12832 of a class_2960. Lookups scan RITUALS in list order, and the
 * list itself is the only shared state.
 */
package net.elnomex.desert.nameless_altar

import net.minecraft.class_2960
import net.elnomex.desert.nameless_altar.rituals.AbundanceRitual
import net.elnomex.desert.nameless_altar.rituals.BlockScanRitual
import net.elnomex.desert.nameless_altar.rituals.CureRitual
import net.elnomex.desert.nameless_altar.rituals.DesertSandRitual
import net.elnomex.desert.nameless_altar.rituals.FlatteningRitual
import net.elnomex.desert.nameless_altar.rituals.FreezeRitual
import net.elnomex.desert.nameless_altar.rituals.GlowRitual
import net.elnomex.desert.nameless_altar.rituals.LightRitual
import net.elnomex.desert.nameless_altar.rituals.LightningRitual
import net.elnomex.desert.nameless_altar.rituals.MagnetRitual
import net.elnomex.desert.nameless_altar.rituals.PoisonRitual
import net.elnomex.desert.nameless_altar.rituals.QuartzCatalystRitual
import net.elnomex.desert.nameless_altar.rituals.SimpleDrillRitual
import net.elnomex.desert.nameless_altar.rituals.SkydoomRitual
import net.elnomex.desert.nameless_altar.rituals.SpongeRitual
import net.elnomex.desert.nameless_altar.rituals.VitalizeRitual
import net.elnomex.desert.nameless_altar.rituals.WealthRitual

object Rituals {
    /**
     * The list is mutable, so rituals added at runtime become findable by getRitualById. Order
     * matters because the first entry whose id matches is the one returned.
     */
    val RITUALS = mutableListOf<NamelessAltarRitual.BlockRitual>(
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
        QuartzCatalystRitual,
        SimpleDrillRitual,
        BlockScanRitual,
        WealthRitual,
        FlatteningRitual,
    )

    fun getRitualById(id: class_2960): NamelessAltarRitual? {
        // This is a linear search. It returns null when no ritual's id equals the string, and the
        // earliest listed entry when several share it.
        return RITUALS.find { it.id == id.method_12832() }
    }
}
