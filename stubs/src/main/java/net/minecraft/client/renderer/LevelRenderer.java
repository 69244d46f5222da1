// Stand-in for Minecraft class net.minecraft.client.renderer.LevelRenderer: packed light lookup (the stand-in level has no light engine: full light).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
	private LevelRenderer() {}

	public static int getLightCoords(Level level, BlockPos pos) {
		return 15 << 20 | 15 << 4;
	}
}
