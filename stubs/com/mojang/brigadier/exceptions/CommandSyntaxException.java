// Stand-in for Mojang brigadier (com.mojang.brigadier.exceptions.CommandSyntaxException), not the real thing.
package com.mojang.brigadier.exceptions;

/** A command line that could not be parsed or run (unknown command, no permission). */
public class CommandSyntaxException extends Exception {
    /**
     * No stack trace is filled in, unlike brigadier's default.
     */
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
