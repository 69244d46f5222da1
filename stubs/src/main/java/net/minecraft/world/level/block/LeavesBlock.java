// Stand-in for Minecraft class net.minecraft.world.level.block.LeavesBlock: leaves, which the no-leaves heightmap skips.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
	public LeavesBlock(Properties properties) {
		super(properties);
	}
}
