// Stand-in for Fabric API class net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements: ids of the vanilla HUD parts mods attach to.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
	private VanillaHudElements() {}

	public static final Identifier HOTBAR = Identifier.fromNamespaceAndPath("minecraft", "hotbar");
}
