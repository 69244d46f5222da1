package com.obnoto.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.state.CowRenderState;

/**
 * Cow render state extended with a texture variant index.
 */
@Environment(EnvType.CLIENT)
public class PartialCowRenderState extends CowRenderState {
	/**
	 * Texture variant index for the renderer. It defaults to 0 until set.
	 */
	public int textureVariant;
}
