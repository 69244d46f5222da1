// Stand-in for Brigadier class com.mojang.brigadier.exceptions.CommandSyntaxException: a parse or execution error, with where it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message, String input, int cursor) {
		super(message + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]");
	}
}
