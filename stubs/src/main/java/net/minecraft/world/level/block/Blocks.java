// Stand-in for Minecraft class net.minecraft.world.level.block.Blocks: the vanilla blocks the mod uses, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
	public static final Block AIR = vanilla("air", Block::new, BlockBehaviour.Properties.of().air().noCollision().replaceable());
	public static final Block AMETHYST_BLOCK = vanilla("amethyst_block", Block::new, BlockBehaviour.Properties.of().strength(1.5F));
	public static final Block BUDDING_AMETHYST = vanilla("budding_amethyst", Block::new, BlockBehaviour.Properties.of().strength(1.5F));
	public static final Block AMETHYST_CLUSTER = vanilla("amethyst_cluster", Block::new, BlockBehaviour.Properties.of().strength(1.5F));
	public static final Block CALCITE = vanilla("calcite", Block::new, BlockBehaviour.Properties.of().strength(0.75F));
	public static final Block SMOOTH_BASALT = vanilla("smooth_basalt", Block::new, BlockBehaviour.Properties.of().strength(1.25F));
	public static final Block CHERRY_LOG = vanilla("cherry_log", Block::new, BlockBehaviour.Properties.of().strength(2.0F));
	public static final Block CHERRY_LEAVES = vanilla("cherry_leaves", LeavesBlock::new, BlockBehaviour.Properties.of().strength(0.2F));

	static {
		// The cluster is a plain Block here, so its facing and waterlogged default is set after
		// registration; in Minecraft it is an AmethystClusterBlock that sets this default itself.
		AMETHYST_CLUSTER.registerDefaultState(new BlockState(AMETHYST_CLUSTER, Map.of(
				BlockStateProperties.FACING, Direction.UP, BlockStateProperties.WATERLOGGED, false)));
	}

	private Blocks() {}

	public static Block register(ResourceKey<Block> key, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		// The key is not stamped into the properties first, as Minecraft's register does with
		// setId before calling the factory.
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties));
	}

	private static Block vanilla(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		return register(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name)), factory, properties);
	}
}
