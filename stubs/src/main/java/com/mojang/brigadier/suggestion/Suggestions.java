// Stand-in for Brigadier class com.mojang.brigadier.suggestion.Suggestions: completions for the word being typed, sorted and unique.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
	private final List<String> list;

	public Suggestions(List<String> texts) {
		this.list = texts.stream().distinct().sorted(String.CASE_INSENSITIVE_ORDER).toList();
	}

	public List<String> getList() {
		return list;
	}
}
