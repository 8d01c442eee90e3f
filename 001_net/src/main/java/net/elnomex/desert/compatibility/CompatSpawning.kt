/*
 * Resolves entity spawn entries, written against resource locations of other mods and the vanilla
 * camel, into registered entity types, and spawns one of them near a position. init() must run
 * before ANIMALS and MONSTERS are read, and it fills them only once. Entries whose id is not in
 * the entity registry are dropped. runEntry takes one resolved entry, scales its search box by a
 * per-entity config modifier, asks UtilsDesert for a location, and spawns only where the biome
 * check against DESERT_BIOMES fails.
 */
package net.elnomex.desert.compatibility

import java.util.function.BiPredicate
import kotlin.jvm.optionals.getOrNull
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobSpawnType
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.identifier
import net.elnomex.desert.utils.UtilsDesert

object CompatSpawning {

    /**
     * T is ResourceLocation before resolution and EntityType after it. radius is doubled and
     * multiplied by the config modifier in runEntry before going to boxOf. max defaults to 1.
     */
    data class EntitySpawnEntry<T>(
        val entityType: T,
        val pred: BiPredicate<ServerLevel, BlockPos>,
        val radius: Double = 74.0,
        val max: Int = 1,
    )

    /**
     * Public and mutable, and filled only by init(), so the init flag is what keeps repeated
     * init() calls from adding duplicate entries.
     */
    val ANIMALS = mutableListOf<EntitySpawnEntry<EntityType<*>>>()
    val MONSTERS = mutableListOf<EntitySpawnEntry<EntityType<*>>>()


    /**
     * Returns null when the registry lookup gives an empty Optional, for example when the owning
     * mod is absent. Otherwise it copies pred, radius and max onto the resolved type.
     */
    fun tryResolve(entry: EntitySpawnEntry<ResourceLocation>): EntitySpawnEntry<EntityType<*>>? {
        return BuiltInRegistries.f_256780_.m_6612_(entry.entityType).getOrNull()?.let { ty ->
            EntitySpawnEntry(ty, entry.pred,entry.radius, entry.max)
        }
    }

    /**
     * Set only after both lists are filled, so a call that throws part-way leaves it false.
     */
    private var init = false
    fun init() {
        if (init) return
        val spawns = listOf(
            EntitySpawnEntry(
                identifier("alexsmobs", "jerboa"), // ResourceLocation
                BiPredicate { w, pos ->
                    w.m_46462_() && w.m_45527_(pos.m_7494_())
                },
                radius = 84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "rattlesnake"), // ResourceLocation
                BiPredicate { w, pos ->
                    w.m_45527_(pos.m_7494_())
                },
                radius = 84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "roadrunner"), // ResourceLocation
                BiPredicate { w, pos ->
                    w.m_45527_(pos.m_7494_())
                },
                radius = 84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "tarantula_hawk"), // ResourceLocation
                BiPredicate { _, _ -> true },
                radius = 110.0
            ),
            EntitySpawnEntry(
                identifier("reanimal", "vulture"), // ResourceLocation
                BiPredicate { w, pos -> w.m_45527_(pos.m_7494_()) },
                radius = 144.0
            ),
            EntitySpawnEntry(
                identifier("minecraft", "camel"), // ResourceLocation
                BiPredicate { w, pos -> w.m_45527_(pos.m_7494_()) },
                radius = 200.0
            ),
        )

        // mapNotNull drops every entry that tryResolve could not resolve.
        spawns.mapNotNull { tryResolve(it) }.forEach { ANIMALS.add(it) }

        val monsters = listOf(
            EntitySpawnEntry(
                identifier("born_in_chaos_v1", "spirit_guide"),
                BiPredicate { _, _ -> true }
            )
        )
        monsters.mapNotNull { tryResolve(it) }.forEach { MONSTERS.add(it) }

        Desert.LOGGER.info("Spawns ANIMALS $ANIMALS")
        Desert.LOGGER.info("Spawns MONSTERS $MONSTERS")

        init = true
    }

    fun runEntry(world: ServerLevel, pos: BlockPos, monster: Boolean, entry: EntitySpawnEntry<EntityType<*>>): Entity? {
        // The modifier is looked up by the entity's registry key. Any value below 0.001, such as
        // 0, returns null before any location search.
        val modif = ConfigLoader.getMobSpawnDensityModifier(BuiltInRegistries.f_256780_.m_7981_(entry.entityType))
        if (modif < 0.001) return null
        // Example: a camel entry with radius 200 and modifier 0.5 gives boxOf(pos, 200.0). The
        // filter matches only entities of the same type, and 1 and the monster flag pass through
        // unchanged.
        val mPos = UtilsDesert.randSpawnLocationForMob(
            world,
            pos,
            entry.entityType.m_142225_(),
            UtilsDesert.boxOf(pos, (entry.radius * 2) * modif),
            monster,
            1,
            filter = { e -> e.m_6095_() == entry.entityType }
        )

        // A null location means nothing spawns and the method returns null.
        if (mPos != null && !world.m_204166_(mPos).m_203656_(ModTags.Biomes.DESERT_BIOMES)) {
            // The spawn call may itself return null, in which case control falls through to return
            // null.
            val mob = entry.entityType.m_262496_(world, mPos, MobSpawnType.NATURAL)
            if (mob != null) return mob
        }
        return null
    }

}
