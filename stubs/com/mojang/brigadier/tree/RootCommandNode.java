// Stand-in for Mojang brigadier (com.mojang.brigadier.tree.RootCommandNode), not the real thing.
package com.mojang.brigadier.tree;

/** The root of a command tree: usable by everyone, no command of its own. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }
}
