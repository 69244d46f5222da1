// Stand-in for Minecraft class net.minecraft.data.worldgen.features.FeatureUtils: registers the configured features (cherry tree, amethyst geode).
package net.minecraft.data.worldgen.features;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class FeatureUtils {
	private FeatureUtils() {}

	/** Host: called when a server starts; registers each feature once. */
	public static void bootstrap() {
		Registry<ConfiguredFeature<?, ?>> registry = BuiltInRegistries.CONFIGURED_FEATURE;
		if (registry.getValue(TreeFeatures.CHERRY.location()) != null) return;
		Registry.register(registry, TreeFeatures.CHERRY, new ConfiguredFeature<>(FeatureUtils::cherryTree));
		Registry.register(registry, Identifier.fromNamespaceAndPath("minecraft", "amethyst_geode"), new ConfiguredFeature<>(FeatureUtils::amethystGeode));
	}

	/** A 4-5 high cherry log trunk with a leaf blob around its top; refuses when the trunk space is blocked. */
	private static boolean cherryTree(Level level, RandomSource random, BlockPos origin) {
		int height = 4 + random.nextInt(2);
		for (int dy = 0; dy < height; dy++) {
			if (!level.getBlockState(origin.above(dy)).canBeReplaced()) return false;
		}
		for (int dy = 0; dy < height; dy++) {
			level.setBlockAndUpdate(origin.above(dy), Blocks.CHERRY_LOG.defaultBlockState());
		}
		BlockState leaves = Blocks.CHERRY_LEAVES.defaultBlockState();
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				for (int dy = height - 2; dy <= height; dy++) {
					int r = dy == height ? 1 : 2;
					if (Math.abs(dx) > r || Math.abs(dz) > r || (Math.abs(dx) == 2 && Math.abs(dz) == 2)) continue;
					BlockPos p = origin.offset(dx, dy, dz);
					if (level.getBlockState(p).canBeReplaced()) level.setBlockAndUpdate(p, leaves);
				}
			}
		}
		return true;
	}

	/** A hollow sphere: smooth basalt, calcite, then amethyst with some budding amethyst around an air cavity. */
	private static boolean amethystGeode(Level level, RandomSource random, BlockPos origin) {
		boolean placed = false;
		for (int dx = -4; dx <= 4; dx++) {
			for (int dy = -4; dy <= 4; dy++) {
				for (int dz = -4; dz <= 4; dz++) {
					double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
					if (d > 4) continue;
					BlockPos p = origin.offset(dx, dy, dz);
					BlockState current = level.getBlockState(p);
					if (current.getDestroySpeed(level, p) < 0) continue;
					BlockState state;
					if (d <= 2) state = Blocks.AIR.defaultBlockState();
					else if (d <= 3) state = random.nextInt(8) == 0 ? Blocks.BUDDING_AMETHYST.defaultBlockState() : Blocks.AMETHYST_BLOCK.defaultBlockState();
					else if (d <= 3.5) state = Blocks.CALCITE.defaultBlockState();
					else state = Blocks.SMOOTH_BASALT.defaultBlockState();
					placed |= level.setBlockAndUpdate(p, state);
				}
			}
		}
		return placed;
	}
}
