// Stand-in for Minecraft class net.minecraft.world.level.levelgen.feature.ConfiguredFeature: a worldgen feature that places blocks into a level.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class ConfiguredFeature<FC, F> {
	private final Placer placer;

	public ConfiguredFeature(Placer placer) {
		this.placer = placer;
	}

	/** Places the feature at origin; true when anything was placed. */
	public boolean place(Level level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
		return placer.place(level, random, origin);
	}

	@FunctionalInterface
	public interface Placer {
		boolean place(Level level, RandomSource random, BlockPos origin);
	}
}
