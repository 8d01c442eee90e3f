// Stand-in for Mojang Brigadier 1.2.9 ParseResults: only what the desert mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/** The outcome of parsing typed text: the context built so far, the reader where parsing stopped, and the errors met. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
