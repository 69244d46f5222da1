// Stand-in for Minecraft class net.minecraft.client.renderer.rendertype.RenderTypes: factories of entity render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
	private RenderTypes() {}

	public static RenderType entityCutout(Identifier texture, boolean affectsOutline) {
		return new RenderType("entity_cutout", texture);
	}
}
