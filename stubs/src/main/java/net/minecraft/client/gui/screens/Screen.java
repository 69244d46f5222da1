// Stand-in for Minecraft class net.minecraft.client.gui.screens.Screen: an open GUI screen with its size, font, tick and input hooks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	public int width;
	public int height;
	protected Font font;

	protected Screen(Component title) {
		this.title = title;
	}

	/** Host: called by Minecraft.setScreen with the GUI size. */
	public void init(Minecraft minecraft, int width, int height) {
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		init();
	}

	protected void init() {
	}

	public void tick() {
	}

	/** Host: draws the whole screen into the extractor. */
	public void extract(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		extractBackground(extractor, mouseX, mouseY, partialTick);
	}

	public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		extractor.fill(0, 0, width, height, 0x80101010);
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}
}
