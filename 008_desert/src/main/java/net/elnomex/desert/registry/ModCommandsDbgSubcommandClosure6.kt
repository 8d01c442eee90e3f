package net.elnomex.desert.registry

import com.mojang.brigadier.context.CommandContext
import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_2338

/**
 * Function reference to [ModCommands.changeColor].
 */
internal class ModCommandsDbgSubcommandClosure6(mod: ModCommands) : Function4<class_1937, class_2338, class_1297?, CommandContext<class_2168>, Int> by mod::changeColor
