// Stand-in for Brigadier class com.mojang.brigadier.CommandDispatcher: parses and runs typed command lines, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, null);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		CommandNode<S> node = parse(root, reader, arguments);
		if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}

	/** Parses the rest of the reader below {@code node}, trying each child in turn; returns the last node reached. */
	private CommandNode<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		if (!reader.canRead()) return node;
		if (node != root) reader.skip();
		int start = reader.getCursor();
		CommandSyntaxException failure = null;
		// The first child that parses wins here, whereas Brigadier parses every relevant child and
		// keeps the best result.
		for (CommandNode<S> child : node.getChildren()) {
			Map<String, Object> childArguments = new HashMap<>(arguments);
			try {
				if (!child.parse(reader, childArguments)) continue;
				CommandNode<S> end = parse(child, reader, childArguments);
				arguments.putAll(childArguments);
				return end;
			} catch (CommandSyntaxException e) {
				failure = e;
				reader.setCursor(start);
			}
		}
		if (failure != null) throw failure;
		throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), start);
	}

	/** Completions for the last (partial) word of {@code input}. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		CommandNode<S> node = root;
		walk:
		while (input.indexOf(' ', reader.getCursor()) >= 0) {
			int start = reader.getCursor();
			for (CommandNode<S> child : node.getChildren()) {
				try {
					if (child.parse(reader, arguments) && reader.canRead()) {
						reader.skip();
						node = child;
						continue walk;
					}
				} catch (CommandSyntaxException ignored) {
				}
				reader.setCursor(start);
			}
			return CompletableFuture.completedFuture(new Suggestions(List.of()));
		}
		int start = reader.getCursor();
		String remaining = reader.getRemaining().toLowerCase(Locale.ROOT);
		CommandContext<S> context = new CommandContext<>(source, arguments);
		List<String> texts = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) {
			try {
				if (child.isLiteral()) {
					if (child.getName().toLowerCase(Locale.ROOT).startsWith(remaining)) texts.add(child.getName());
				} else if (child.getSuggestions() != null) {
					texts.addAll(child.getSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
				}
			} catch (CommandSyntaxException ignored) {
			}
		}
		return CompletableFuture.completedFuture(new Suggestions(texts));
	}
}
