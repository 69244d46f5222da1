// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.DoubleBlockHalf: upper or lower half of a two-block block.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
	UPPER,
	LOWER
}
