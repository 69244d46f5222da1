// Stand-in for Brigadier class com.mojang.brigadier.tree.CommandNode: a literal or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type;
	private final SuggestionProvider<S> suggestions;
	private Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	/** A literal node when {@code type} is null, else an argument node named {@code name}. */
	public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions, Command<S> command) {
		this.name = name;
		this.type = type;
		this.suggestions = suggestions;
		this.command = command;
	}

	public String getName() {
		return name;
	}

	public boolean isLiteral() {
		return type == null;
	}

	public Command<S> getCommand() {
		return command;
	}

	public SuggestionProvider<S> getSuggestions() {
		return suggestions;
	}

	/** Literal children first, then arguments, each in the order they were added. */
	public Collection<CommandNode<S>> getChildren() {
		List<CommandNode<S>> out = new ArrayList<>();
		for (CommandNode<S> child : children.values()) if (child.isLiteral()) out.add(child);
		for (CommandNode<S> child : children.values()) if (!child.isLiteral()) out.add(child);
		return out;
	}

	public void addChild(CommandNode<S> node) {
		CommandNode<S> existing = children.get(node.name);
		if (existing == null) {
			children.put(node.name, node);
			return;
		}
		if (node.command != null) existing.command = node.command;
		for (CommandNode<S> grandchild : node.children.values()) existing.addChild(grandchild);
	}

	/** Consumes this node's token at the reader's cursor, storing an argument's value; false when a literal does not match. */
	public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		if (isLiteral()) {
			String rest = reader.getRemaining();
			if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') return false;
			reader.setCursor(reader.getCursor() + name.length());
		} else {
			arguments.put(name, type.parse(reader));
		}
		if (reader.canRead() && reader.peek() != ' ') {
			throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
		}
		return true;
	}
}
