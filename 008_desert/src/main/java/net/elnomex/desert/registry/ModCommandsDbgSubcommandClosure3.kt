package net.elnomex.desert.registry

import com.mojang.brigadier.context.CommandContext
import net.minecraft.class_1297
import net.minecraft.class_2168
import net.minecraft.class_2338
import net.minecraft.class_3218

/**
 * Function reference to [ModCommands.placeTestStructure].
 */
internal class ModCommandsDbgSubcommandClosure3(mod: ModCommands) : Function4<class_3218, class_2338, class_1297?, CommandContext<class_2168>, Int> by mod::placeTestStructure
