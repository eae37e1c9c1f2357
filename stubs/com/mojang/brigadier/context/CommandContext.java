// Stand-in for Mojang brigadier (com.mojang.brigadier.context.CommandContext), not the real thing: only what the mod calls.
package com.mojang.brigadier.context;

/** What a running command sees: who ran it. */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() { return source; }
}
