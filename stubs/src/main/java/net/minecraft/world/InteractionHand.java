// Stand-in for Minecraft class net.minecraft.world.InteractionHand: the two hands a player holds items in.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND,
	OFF_HAND
}
