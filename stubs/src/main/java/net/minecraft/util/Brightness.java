// Stand-in for Minecraft class net.minecraft.util.Brightness: a block and sky light pair (0-15 each).
package net.minecraft.util;

public record Brightness(int block, int sky) {
	public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
