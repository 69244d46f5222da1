// Stand-in for Minecraft class net.minecraft.client.renderer.texture.DynamicTexture: a texture holding its NativeImage pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
	private final Supplier<String> label;
	private final NativeImage pixels;

	/**
	 * Only holds the image, while vanilla also uploads it to the GPU.
	 */
	public DynamicTexture(Supplier<String> label, NativeImage pixels) {
		this.label = label;
		this.pixels = pixels;
	}

	public NativeImage getPixels() {
		return pixels;
	}

	public String label() {
		return label.get();
	}
}
