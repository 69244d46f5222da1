// Stand-in for Minecraft class net.minecraft.client.renderer.texture.OverlayTexture: the packed "no overlay" UV.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
	public static final int NO_OVERLAY = 10 << 16;
}
