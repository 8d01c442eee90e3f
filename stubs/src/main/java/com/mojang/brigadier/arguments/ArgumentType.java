// Stand-in for Mojang Brigadier 1.2.9 ArgumentType: only what the desert mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The type of a command argument: reads its value from the typed text. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
