/*
 * A door block whose codec and single-argument constructor both use the oak block-set type. Every
 * constructor path sets strength to 3.0 and disables occlusion on the properties it is given.
 */
package com.obnoto.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class GreenDoorBlock extends DoorBlock {
	public static final MapCodec<GreenDoorBlock> CODEC = simpleCodec(p -> new GreenDoorBlock(BlockSetType.OAK, p));

	@Override
	public MapCodec<GreenDoorBlock> codec() {
		return CODEC;
	}

	public GreenDoorBlock(Properties properties) {
		this(BlockSetType.OAK, properties);
	}

	public GreenDoorBlock(BlockSetType blockSetType, Properties properties) {
		super(blockSetType, properties.strength(3.0F).noOcclusion());
	}
}
