// Stand-in for Minecraft class net.minecraft.client.renderer.texture.TextureManager: textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

	public void register(Identifier id, AbstractTexture texture) {
		textures.put(id, texture);
	}

	/**
	 * Unregistered ids give null, while vanilla loads them instead.
	 */
	public AbstractTexture getTexture(Identifier id) {
		return textures.get(id);
	}
}
