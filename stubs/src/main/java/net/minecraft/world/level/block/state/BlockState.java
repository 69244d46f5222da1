// Stand-in for Minecraft class net.minecraft.world.level.block.state.BlockState: a block plus its property values (immutable, value-equal).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = Map.copyOf(values);
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public boolean isAir() {
		return block.properties.isAir;
	}

	public boolean canBeReplaced() {
		return block.properties.replaceable;
	}

	public float getDestroySpeed(Level level, BlockPos pos) {
		return block.properties.destroyTime;
	}

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		// Only a full cube or an empty shape, picked by the noCollision flag; Minecraft asks the
		// block for its real shape, so doors and clusters differ.
		return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
	}

	/**
	 * Accepts any property, even one the block lacks, where Minecraft throws.
	 */
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
		next.put(property, value);
		return new BlockState(block, next);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> value = values.get(property);
		if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
		@SuppressWarnings("unchecked") T t = (T) value;
		return t;
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
		return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockState s && s.block == block && s.values.equals(values);
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(block) * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		return block + "" + values;
	}
}
