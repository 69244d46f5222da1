// Stand-in for Brigadier class com.mojang.brigadier.arguments.StringArgumentType: the single-word and the rest-of-the-line string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
	private final boolean greedy;

	private StringArgumentType(boolean greedy) {
		this.greedy = greedy;
	}

	public static StringArgumentType word() {
		return new StringArgumentType(false);
	}

	/** Takes everything left on the line. */
	public static StringArgumentType greedyString() {
		return new StringArgumentType(true);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		String word = greedy ? reader.getRemaining() : reader.readUnquotedString();
		if (greedy) reader.setCursor(reader.getString().length());
		// An empty word throws here, whereas Brigadier's StringArgumentType returns the empty
		// string.
		if (word.isEmpty()) throw new CommandSyntaxException("Expected a word", reader.getString(), reader.getCursor());
		return word;
	}
}
