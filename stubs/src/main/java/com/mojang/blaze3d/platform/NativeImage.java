// Stand-in for Minecraft class com.mojang.blaze3d.platform.NativeImage: real ARGB pixels in a BufferedImage, read through ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
	private BufferedImage image;

	/**
	 * useCalloc is ignored, because a new BufferedImage always starts with every pixel zero,
	 * whereas the real class leaves memory uncleared unless calloc is requested.
	 */
	public NativeImage(int width, int height, boolean useCalloc) {
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	public static NativeImage read(InputStream in) throws IOException {
		BufferedImage src = ImageIO.read(in);
		if (src == null) throw new IOException("Not a readable image");
		NativeImage out = new NativeImage(src.getWidth(), src.getHeight(), false);
		out.image.getGraphics().drawImage(src, 0, 0, null);
		return out;
	}

	public int getWidth() {
		return image().getWidth();
	}

	public int getHeight() {
		return image().getHeight();
	}

	public int getPixel(int x, int y) {
		return image().getRGB(x, y);
	}

	public void setPixel(int x, int y, int argb) {
		image().setRGB(x, y, argb);
	}

	public void copyFrom(NativeImage other) {
		if (other.getWidth() != getWidth() || other.getHeight() != getHeight()) throw new IllegalArgumentException("Image sizes differ");
		image().setRGB(0, 0, getWidth(), getHeight(), other.image().getRGB(0, 0, getWidth(), getHeight(), null, 0, getWidth()), 0, getWidth());
	}

	@Override
	public void close() {
		image = null;
	}

	private BufferedImage image() {
		if (image == null) throw new IllegalStateException("Image is closed");
		return image;
	}
}
