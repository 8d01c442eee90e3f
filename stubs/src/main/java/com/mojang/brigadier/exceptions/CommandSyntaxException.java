// Stand-in for Mojang Brigadier 1.2.9 CommandSyntaxException: only what the desert mod calls.
package com.mojang.brigadier.exceptions;

/** Raised when typed command text cannot be parsed or matches no command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // No stack trace is kept; Brigadier keeps one by default.
        super(message, null, false, false);
    }
}
