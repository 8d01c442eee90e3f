// Stand-in for Mojang Brigadier 1.2.9 LiteralCommandNode: only what the desert mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

/** A node matching one fixed word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead(literal.length())) {
            int end = start + literal.length();
            if (reader.getString().substring(start, end).equals(literal)) {
                // On a match, Brigadier also records this node and its range in the context
                // builder, but this stub leaves the context unchanged.
                reader.setCursor(end);
                if (!reader.canRead() || reader.peek() == ' ') {
                    return;
                }
                reader.setCursor(start);
            }
        }
        throw new CommandSyntaxException("Expected literal " + literal + " at position " + start + ": " + reader.getString());
    }
}
