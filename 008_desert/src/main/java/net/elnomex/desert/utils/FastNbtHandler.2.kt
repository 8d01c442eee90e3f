package net.elnomex.desert.utils

import net.minecraft.class_2338
import net.minecraft.class_2481
import net.minecraft.class_2487
import net.minecraft.class_2497
import net.minecraft.class_2512
import net.minecraft.class_2519
import net.minecraft.class_2520

@Suppress("UNCHECKED_CAST")
val HANDLERS: MutableMap<Class<*>, NbtObjectHandler<*>> = mutableMapOf(

    Pair(
        Int::class.javaPrimitiveType!!,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2497)
                    elem.method_10701()
                else null
            },
            ser = { data: Int -> class_2497.method_23247(data) }
        )
    ),

    Pair(
        Boolean::class.javaPrimitiveType!!,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2481)
                    elem.method_10698().toInt() != 0
                else null
            },
            ser = { data: Boolean -> class_2481.method_23234(data) }
        )
    ),

    Pair(
        String::class.java,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2519)
                    elem.method_10714()
                else null
            },
            ser = { data: String -> class_2519.method_23256(data) }
        )
    ),

    Pair(
        class_2338::class.java,
        NbtObjectHandler(
            der = { elem: class_2520 ->
                if (elem is class_2487) {
                    // positions are not read back from compounds
                }
                null
            },
            ser = { data: class_2338 -> class_2512.method_10692(data) }
        )
    )
)
