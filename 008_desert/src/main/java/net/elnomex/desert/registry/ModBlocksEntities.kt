/*
 * Builds one block entity type for each of seven blocks and passes it, with a lowercase name, to
 * the inherited register call, where Reg is constructed with "desert". Each entry ties a block
 * entity constructor reference to its matching block from ModBlocks, then runs the result through
 * SightUtils.buildBlockEntityType. The properties are set in declaration order the first time this
 * object is accessed, and that also initializes ModBlocks if it has not been initialized yet.
 */
package net.elnomex.desert.registry

import net.minecraft.class_2591
import net.elnomex.desert.block_entity.BlackSunEffigyBlockEntity
import net.elnomex.desert.block_entity.ChunkLoadingExtenderBlockEntity
import net.elnomex.desert.block_entity.HellAnchorBlockEntity
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.block_entity.OverchargedSandRoseBlockEntity
import net.elnomex.desert.block_entity.QuartzCatalystBlockEntity
import net.elnomex.desert.libs.libnz.reg.Reg
import net.elnomex.desert.utils.SightUtils

object ModBlocksEntities : Reg<class_2591<*>>("desert") {
    /**
     * The block entity class is written out explicitly here and for OVERCHARGED_CRYSTAL. The later
     * entries let Kotlin infer it from the constructor reference, with the same result.
     */
    val NAMELESS_ALTAR_CORE =
        register(
            SightUtils.buildBlockEntityType<NamelessAltarCoreBlockEntity>(
                class_2591.class_2592.method_20528(
                    ::NamelessAltarCoreBlockEntity,
                    ModBlocks.NAMELESS_ALTAR_CORE.block
                )
            ),
            "nameless_altar_core"
        )

    val OVERCHARGED_CRYSTAL =
        register(
            SightUtils.buildBlockEntityType<OverchargedCrystalBlockEntity>(
                class_2591.class_2592.method_20528(
                    ::OverchargedCrystalBlockEntity,
                    ModBlocks.OVERCHARGED_CRYSTAL.block
                )
            ),
            "overcharged_crystal"
        )

    val QUARTZ_CATALYST = register(
        SightUtils.buildBlockEntityType(
            class_2591.class_2592.method_20528(
                ::QuartzCatalystBlockEntity,
                ModBlocks.QUARTZ_CATALYST.block
            )
        ),
        "quartz_catalyst"
    )

    val HELL_ANCHOR = register(
        SightUtils.buildBlockEntityType(
            class_2591.class_2592.method_20528(
                ::HellAnchorBlockEntity,
                ModBlocks.HELL_ANCHOR.block
            )
        ),
        "hell_anchor"
    )

    val CHUNK_LOADING_EXTENDER = register(
        SightUtils.buildBlockEntityType(
            class_2591.class_2592.method_20528(
                ::ChunkLoadingExtenderBlockEntity,
                ModBlocks.CHUNK_LOADING_EXTENDER.block
            )
        ),
        "chunk_loading_extender"
    )

    val OVERCHARGED_SAND_ROSE = register(
        SightUtils.buildBlockEntityType(
            class_2591.class_2592.method_20528(
                ::OverchargedSandRoseBlockEntity,
                ModBlocks.OVERCHARGED_SAND_ROSE.block
            )
        ),
        "overcharged_sand_rose"
    )

    /**
     * Each name string is the property name in lowercase. A new entry follows this same pattern
     * with its own block from ModBlocks and its own name.
     */
    val BLACK_SUN_EFFIGY = register(
        SightUtils.buildBlockEntityType(
            class_2591.class_2592.method_20528(
                ::BlackSunEffigyBlockEntity,
                ModBlocks.BLACK_SUN_EFFIGY.block
            )
        ),
        "black_sun_effigy"
    )
}
