// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.BlockStateProperties: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final Property<Boolean> OPEN = new Property<>("open");
	public static final Property<Boolean> POWERED = new Property<>("powered");
	public static final Property<Boolean> WATERLOGGED = new Property<>("waterlogged");
	public static final Property<Direction> FACING = new Property<>("facing");
	/**
	 * Accepts any Direction, unlike Minecraft, which limits this property to the four horizontal
	 * ones.
	 */
	public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");
	public static final Property<DoorHingeSide> DOOR_HINGE = new Property<>("hinge");
	public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half");

	private BlockStateProperties() {}
}
