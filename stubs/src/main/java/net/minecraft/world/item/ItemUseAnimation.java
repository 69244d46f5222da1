// Stand-in for Minecraft class net.minecraft.world.item.ItemUseAnimation: the pose a player takes while using an item.
package net.minecraft.world.item;

public enum ItemUseAnimation {
	NONE,
	BOW
}
