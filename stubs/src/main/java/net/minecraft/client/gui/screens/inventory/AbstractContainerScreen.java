// Stand-in for Minecraft class net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen over an open menu, drawing its slots and labels.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected final T menu;
	protected final Component playerInventoryTitle;
	protected int imageWidth;
	protected int imageHeight;
	protected int leftPos;
	protected int topPos;
	protected int titleLabelX = 8;
	protected int titleLabelY = 6;
	protected int inventoryLabelX = 8;
	protected int inventoryLabelY;

	protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
		super(title);
		this.menu = menu;
		this.playerInventoryTitle = Component.translatable("container.inventory");
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.inventoryLabelY = imageHeight - 94;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	@Override
	public void tick() {
		containerTick();
	}

	protected void containerTick() {
	}

	/**
	 * Draws only the dim background and the two labels; vanilla's container screen also draws the
	 * slots, their items and the hovered tooltip.
	 */
	@Override
	public void extract(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
		super.extract(extractor, mouseX, mouseY, partialTick);
		extractor.text(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040);
		extractor.text(font, playerInventoryTitle, leftPos + inventoryLabelX, topPos + inventoryLabelY, 0xFF404040);
	}
}
