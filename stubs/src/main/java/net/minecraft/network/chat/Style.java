// Stand-in for Minecraft class net.minecraft.network.chat.Style: immutable colour, bold and italic settings (null = inherit).
package net.minecraft.network.chat;

/**
 * Holds only colour, bold and italic; Minecraft's Style also has underline, click and hover
 * events, font and more.
 */
public final class Style {
	public static final Style EMPTY = new Style(null, null, null);

	private final TextColor color;
	private final Boolean bold;
	private final Boolean italic;

	private Style(TextColor color, Boolean bold, Boolean italic) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
	}

	public TextColor getColor() {
		return color;
	}

	public boolean isBold() {
		return bold == Boolean.TRUE;
	}

	public boolean isItalic() {
		return italic == Boolean.TRUE;
	}

	public Style withColor(TextColor color) {
		return new Style(color, bold, italic);
	}

	public Style withBold(Boolean bold) {
		return new Style(color, bold, italic);
	}

	public Style withItalic(Boolean italic) {
		return new Style(color, bold, italic);
	}
}
