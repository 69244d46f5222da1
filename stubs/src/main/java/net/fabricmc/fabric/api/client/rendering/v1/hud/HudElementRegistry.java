// Stand-in for Fabric API class net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry: the ordered HUD layers (vanilla ids plus mod elements).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	/** Host: the HUD in draw order; vanilla entries carry a null element (the client draws those itself). */
	public static final List<Entry> ELEMENTS = new ArrayList<>(List.of(new Entry(VanillaHudElements.HOTBAR, null)));

	private HudElementRegistry() {}

	public static void attachElementAfter(Identifier afterThis, Identifier id, HudElement element) {
		for (Entry entry : ELEMENTS) {
			if (entry.id().equals(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
		}
		for (int i = 0; i < ELEMENTS.size(); i++) {
			if (ELEMENTS.get(i).id().equals(afterThis)) {
				ELEMENTS.add(i + 1, new Entry(id, element));
				return;
			}
		}
		throw new IllegalArgumentException("No HUD element " + afterThis);
	}

	public record Entry(Identifier id, HudElement element) {}
}
