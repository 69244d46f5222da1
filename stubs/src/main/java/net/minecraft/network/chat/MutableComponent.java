// Stand-in for Minecraft class net.minecraft.network.chat.MutableComponent: a text with style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent setStyle(Style style) {
		this.style = style;
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	public List<Component> getSiblings() {
		return siblings;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(text);
		for (Component c : siblings) sb.append(c.getString());
		return sb.toString();
	}

	@Override
	public MutableComponent copy() {
		MutableComponent c = new MutableComponent(text).setStyle(style);
		c.siblings.addAll(siblings);
		return c;
	}

	/**
	 * Gives the plain text, while Minecraft's toString shows the component's structure.
	 */
	@Override
	public String toString() {
		return getString();
	}
}
