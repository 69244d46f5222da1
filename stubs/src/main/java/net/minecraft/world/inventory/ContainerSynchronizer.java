// Stand-in for Minecraft class net.minecraft.world.inventory.ContainerSynchronizer: sends a menu's slot contents to the client.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
	void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
