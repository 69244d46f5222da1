// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.BlockSetType: the wood/metal set a door belongs to.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
	public static final BlockSetType OAK = new BlockSetType("oak");
}
