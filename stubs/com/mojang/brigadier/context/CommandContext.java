// Stand-in for Mojang brigadier (com.mojang.brigadier.context.CommandContext), not the real thing: only what the mod calls.
package com.mojang.brigadier.context;

/** What a running command sees: who ran it and the line typed. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() { return source; }

}
