// Stand-in for Minecraft class net.minecraft.network.chat.Component: a styled text tree; getString() gives the plain text.
package net.minecraft.network.chat;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	/** No language files here: the key itself is the text. */
	static MutableComponent translatable(String key) {
		return new MutableComponent(key);
	}

	Style getStyle();

	String getString();

	MutableComponent copy();
}
