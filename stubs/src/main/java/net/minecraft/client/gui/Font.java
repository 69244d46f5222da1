// Stand-in for Minecraft class net.minecraft.client.gui.Font: text widths from per-character advances, and the line height.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public final int lineHeight = 9;

	public int width(Component text) {
		return width(text.getString());
	}

	public int width(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) width += advance(text.charAt(i));
		return width;
	}

	private static int advance(char c) {
		return switch (c) {
			case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
			case 'l', '`' -> 3;
			case ' ', 'I', 't', '[', ']', '(', ')', '"', '*' -> 4;
			case 'f', 'k', '<', '>', '{', '}' -> 5;
			default -> 6;
		};
	}
}
