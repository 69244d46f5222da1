// Stand-in for Minecraft class net.minecraft.world.level.block.DoorBlock: a two-high door with facing, half, hinge, open and powered properties.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends Block {
	private final BlockSetType type;

	public DoorBlock(BlockSetType type, Properties properties) {
		super(properties);
		this.type = type;
		registerDefaultState(new BlockState(this, Map.of(
				BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH,
				BlockStateProperties.OPEN, false,
				BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT,
				BlockStateProperties.POWERED, false,
				BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)));
	}

	public MapCodec<? extends DoorBlock> codec() {
		// The set type is taken from this instance rather than decoded, unlike Minecraft's door
		// codec, which reads it.
		return simpleCodec(p -> new DoorBlock(type, p));
	}
}
