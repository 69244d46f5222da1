// Stand-in for Minecraft class net.minecraft.network.chat.Component: a styled text tree; getString() gives the plain text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	static MutableComponent empty() {
		return new MutableComponent("");
	}

	/** Resolved through the loaded en_us language files; an unknown key is its own text. */
	static MutableComponent translatable(String key) {
		return new MutableComponent(Language.getInstance().getOrDefault(key));
	}

	Style getStyle();

	String getString();

	MutableComponent copy();
}
