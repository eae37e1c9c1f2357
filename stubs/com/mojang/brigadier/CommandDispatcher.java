// Stand-in for Mojang brigadier (com.mojang.brigadier.CommandDispatcher), not the real thing: literal commands only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Holds the command tree and runs a command line made of literal words separated by spaces. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the words down the tree (each node must accept the source) and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Trims and splits on any run of whitespace, so doubled or leading spaces pass here,
        // unlike brigadier, which needs single spaces.
        String[] words = input.trim().split("\\s+");
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                throw new CommandSyntaxException(node == root
                        ? "Unknown or incomplete command: " + input
                        : "Incorrect argument for command at '" + word + "': " + input);
            }
            node = child;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
