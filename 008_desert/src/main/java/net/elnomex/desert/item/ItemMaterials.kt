/*
 * Four singleton class_1832 objects take every member from class_1834.field_8930 through Kotlin
 * interface delegation and override only method_8025 and method_8023. Each returns its own
 * DURABILITY constant and builds a class_1856 from one ModItems entry.
 */
package net.elnomex.desert.item

import net.minecraft.class_1832
import net.minecraft.class_1834
import net.minecraft.class_1856
import net.elnomex.desert.registry.ModItems

object ItemMaterials {
    /**
     * Any class_1832 member not overridden here answers exactly as class_1834.field_8930 does.
     */
    object SpearOfSands : class_1832 by class_1834.field_8930 {
        const val DURABILITY = 1750

        override fun method_8025(): Int {
            return DURABILITY
        }

        override fun method_8023(): class_1856 {
            // ModItems.DRY_WOOD_HANDLE is read on each call rather than at object creation, so
            // ModItems need only be ready by the first call.
            return class_1856.method_8091(ModItems.DRY_WOOD_HANDLE)
        }
    }

    object Sandshaper : class_1832 by class_1834.field_8930 {
        const val DURABILITY = 2500

        override fun method_8025(): Int {
            return DURABILITY
        }

        override fun method_8023(): class_1856 {
            return class_1856.method_8091(ModItems.DRY_WOOD_HANDLE)
        }
    }

    object LivingGlass : class_1832 by class_1834.field_8930 {
        /**
         * At 160, this is the lowest DURABILITY of the four objects; the others range from 1750 to
         * 2500.
         */
        const val DURABILITY = 160

        override fun method_8025(): Int {
            return DURABILITY
        }

        override fun method_8023(): class_1856 {
            return class_1856.method_8091(ModItems.LIVING_GLASS_SHARD)
        }
    }

    object RiftKnife : class_1832 by class_1834.field_8930 {
        const val DURABILITY = 2250

        override fun method_8025(): Int {
            return DURABILITY
        }

        override fun method_8023(): class_1856 {
            return class_1856.method_8091(ModItems.RIFT)
        }
    }
}
