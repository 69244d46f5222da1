// Stand-in for Minecraft class net.minecraft.world.InteractionResult: outcome of using an item or block or of an attack callback.
package net.minecraft.world;

public enum InteractionResult {
	PASS,
	SUCCESS,
	CONSUME
}
