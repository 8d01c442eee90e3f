/*
 * Keeps lists of optional mob spawn rules keyed by entity id, resolves them once against the
 * entity registry, and spawns a resolved rule's mob near a given position. init builds rules
 * holding ResourceLocation ids, converts each through tryResolve, drops ids with no registered
 * type, and appends the rest to ANIMALS or MONSTERS. runEntry scales the rule's search box by the
 * configured density modifier for that type and makes up to two placement attempts, returning the
 * first mob spawned. The pred and max fields are carried along but not read in this object. Later
 * init calls return at once, so the lists are filled only once.
 */
package net.elnomex.desert.compatibility

import java.util.function.BiPredicate
import java.util.function.Consumer
import kotlin.jvm.optionals.getOrNull
import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobSpawnType
import net.minecraft.world.entity.animal.Rabbit
import net.elnomex.desert.Desert
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertPlant
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.contains
import net.elnomex.desert.identifier
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

object CompatSpawning {
    /**
     * One spawn rule, where T is the entity id before resolution and the EntityType after it;
     * unset radius and max default to 74.0 and 1.
     */
    data class EntitySpawnEntry<T>(
        val entityType: T,
        val pred: BiPredicate<ServerLevel, BlockPos>,
        /**
         * radius the entity should indicate to be able to spawn
         */
        val radius: Double = 74.0,
        /**
         * max number of entities for each desert biome origin to maintain
         */
        val max: Int = 1,
        /**
         * runs on entity spawn to change metadata like variant
         */
        val modifier: Consumer<Entity>? = null,
    )

    /**
     * Returns null when the registry lookup's Optional is empty, so init silently skips rules for
     * unregistered ids; all other fields are copied unchanged.
     */
    fun tryResolve(entry: EntitySpawnEntry<ResourceLocation>): EntitySpawnEntry<EntityType<*>>? {
        val ty = BuiltInRegistries.f_256780_.m_6612_(entry.entityType).getOrNull() ?: return null
        return EntitySpawnEntry(ty, entry.pred, entry.radius, entry.max, entry.modifier)
    }

    fun runEntry(
        world: ServerLevel,
        pos: BlockPos,
        monster: Boolean,
        entry: EntitySpawnEntry<EntityType<*>>
    ): Entity? {
        val location = BuiltInRegistries.f_256780_.m_7981_(entry.entityType)
        // The modifier scales the search box: radius 84 with modifier 0.5 gives a box size of 84 *
        // 2 * 0.5 = 84.
        val modif = ConfigLoader.getMobSpawnDensityModifier(location)

        // A modifier under 0.001 turns this type off entirely, before any search runs.
        if(modif < .001) return null

        repeat(2) {
            val c = entry.entityType.m_142225_()
            // The filter passed in matches only entities of this rule's own type.
            val mPos = UtilsDesert.randSpawnLocationForMob(
                world,
                pos,
                c,
                UtilsDesert.boxOf(pos, entry.radius * 2 * modif),
                monster,
                1
            ) { e ->
                e.m_6095_() == entry.entityType
            }



            // A found position is used only when its biome is not tagged DESERT_BIOMES.
            if (mPos != null &&
                !world.m_204166_(mPos).m_203656_(ModTags.Biomes.DESERT_BIOMES)
            ) {
                val state = world.m_8055_(mPos.m_7495_())
                // The block below must not be in the f_144274_ tag, and non-monster spawns are
                // also refused on salt blocks.
                if (!BlockTags.f_144274_.contains(state)
                    && (monster || !state.m_60713_(ModBlocks.SALT_BLOCK.block))) {
                    // A null spawn result falls through to the next of the two attempts.
                    val mob =
                        entry.entityType.m_262496_(world, mPos, MobSpawnType.NATURAL)

                    if (mob != null) {
                        // The modifier runs only on a mob that was actually spawned, just before
                        // it is returned.
                        entry.modifier?.accept(mob)
                        return mob
                    }
                }
            }
        }

        return null
    }


    /**
     * Filled by init; public and mutable, so other code can also append to it.
     */
    val ANIMALS: MutableList<EntitySpawnEntry<EntityType<*>>> = mutableListOf()

    val MONSTERS: MutableList<EntitySpawnEntry<EntityType<*>>> = mutableListOf()

    /**
     * Guards init so a second call does not add every rule again.
     */
    private var init = false

    fun init() {
        if (init) return

        val animals = listOf(
            // alexsMobs
            EntitySpawnEntry(
                identifier("alexsmobs", "jerboa"),
                { w, p -> w.m_46462_() && w.m_45527_(p.m_7494_()) },
                84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "rattlesnake"),
                { w, p -> w.m_45527_(p.m_7494_()) },
                84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "roadrunner"),
                { w, p -> w.m_45527_(p.m_7494_()) },
                84.0
            ),
            EntitySpawnEntry(
                identifier("alexsmobs", "tarantula_hawk"),
                { _, _ -> true },
                110.0
            ),

            // reanimal
            EntitySpawnEntry(
                identifier("reanimal", "vulture"),
                { w, p -> w.m_45527_(p.m_7494_()) },
                144.0
            ),

            // minecraft
            EntitySpawnEntry(
                identifier("minecraft", "camel"),
                { w, p -> w.m_45527_(p.m_7494_()) },
                200.0
            ),


            // gold rabbits appear near desert plants other than fishhook and small cacti
            EntitySpawnEntry(
                identifier("minecraft", "rabbit"),
                { w, p ->
                    w.m_45527_(p.m_7494_())
                            && Random.nextFloat() < .5f
                            && BlockPos.m_121940_(p.m_7918_(-10, -10, -10), p.m_7918_(10, 10, 10))
                        // the iterated position is a reused mutable cursor, so each one is checked before moving on
                        .asSequence()
                        .filter { it.m_123341_() % 2 == 0 && it.m_123342_() % 2 == 0 && it.m_123343_() % 2 == 0 }
                        .any {
                            // Only positions with even x, y and z reach this check. Kotlin's %
                            // returns -1 for odd negatives, so the parity test holds there too. A
                            // 21-wide range holds 11 even values when the centre coordinate is
                            // even and 10 when it is odd, giving between 1000 and 1331 block
                            // reads.
                            val state = w.m_8055_(it)
                            state.m_60734_() is DesertPlant
                                    && !state.m_60713_(ModBlocks.FISHHOOK_CACTUS.block)
                                    && !state.m_60713_(ModBlocks.SMALL_CACTI.block)
                        }
                },
                150.0,
                5,
                { rabbit ->
                    if (rabbit is Rabbit) {
                        rabbit.m_28464_(Rabbit.Variant.GOLD)

                        val world = rabbit.m_9236_()

                        // a rabbit was spawned along with it
                        if(world is ServerLevel) {
                            // This extra rabbit is spawned straight from EntityType rather than
                            // through runEntry, so the modifier does not run again for it and
                            // cannot chain. It appears at the first rabbit's position and is also
                            // made gold.
                            val spawned = EntityType.f_20517_.m_262496_(
                                world, rabbit.m_20183_(), MobSpawnType.NATURAL
                            )
                            spawned?.m_28464_(Rabbit.Variant.GOLD)
                        }
                    }
                }
            )
        )
        // Resolved rules keep the order they were listed in.
        animals.mapNotNull { this.tryResolve(it) }.forEach { ANIMALS.add(it) }

        val monsters = listOf(
            EntitySpawnEntry(
                identifier("born_in_chaos_v1", "spirit_guide"),
                { _, _ -> true }
            )
        )
        monsters.mapNotNull { this.tryResolve(it) }.forEach { MONSTERS.add(it) }

        Desert.LOGGER.info("Spawns ANIMALS ${ANIMALS}")
        Desert.LOGGER.info("Spawns MONSTERS ${MONSTERS}")

        // Set only after both lists are filled and logged.
        init = true
    }
}
