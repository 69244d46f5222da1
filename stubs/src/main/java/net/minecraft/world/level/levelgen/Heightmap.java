// Stand-in for Minecraft class net.minecraft.world.level.levelgen.Heightmap: which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
	public enum Types {
		MOTION_BLOCKING_NO_LEAVES(state -> !state.isAir() && !state.getCollisionShape(null, null).isEmpty() && !(state.getBlock() instanceof LeavesBlock));

		private final Predicate<BlockState> counts;

		Types(Predicate<BlockState> counts) {
			this.counts = counts;
		}

		public boolean isOpaque(BlockState state) {
			return counts.test(state);
		}
	}
}
