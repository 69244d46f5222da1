// Stand-in for Fabric API class net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement: one drawable part of the HUD.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
	void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
}
