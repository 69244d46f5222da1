// Stand-in for Minecraft class net.minecraft.world.inventory.AbstractContainerMenu: an open menu's slots, shift-click moves and slot sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	private final MenuType<?> menuType;
	public final int containerId;
	public final List<Slot> slots = new ArrayList<>();
	private final List<ItemStack> lastSlots = new ArrayList<>();
	private ContainerSynchronizer synchronizer;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		lastSlots.add(ItemStack.EMPTY);
		return slot;
	}

	public Slot getSlot(int index) {
		return slots.get(index);
	}

	public abstract ItemStack quickMoveStack(Player player, int index);

	public abstract boolean stillValid(Player player);

	public void removed(Player player) {
	}

	public void slotsChanged(Container container) {
	}

	/** Sets a slot from the other side's sync (the client applying the server's change). */
	public void setItem(int slot, ItemStack stack) {
		getSlot(slot).set(stack);
	}

	public void setSynchronizer(ContainerSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
		for (int i = 0; i < slots.size(); i++) {
			ItemStack copy = slots.get(i).getItem().copy();
			lastSlots.set(i, copy);
			synchronizer.sendSlotChange(this, i, copy.copy());
		}
	}

	/** Sends every slot whose stack changed since the last call to the synchronizer. */
	public void broadcastChanges() {
		for (int i = 0; i < slots.size(); i++) {
			ItemStack current = slots.get(i).getItem();
			if (ItemStack.matches(lastSlots.get(i), current)) continue;
			ItemStack copy = current.copy();
			lastSlots.set(i, copy);
			if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.copy());
		}
	}

	/** Gives every stack in the container back to the player, as when a menu with input slots closes. */
	protected void clearContainer(Player player, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			ItemStack stack = container.removeItemNoUpdate(i);
			if (!stack.isEmpty()) player.getInventory().placeItemBackInInventory(stack);
		}
	}

	/**
	 * Moves as much of the stack as fits into slots [start, end): first onto matching stacks, then into
	 * empty slots. Shrinks the given stack and returns whether anything moved.
	 */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
				Slot slot = slots.get(reverse ? end - 1 - n : start + n);
				ItemStack there = slot.getItem();
				if (pass == 0) {
					if (there.isEmpty() || !ItemStack.isSameItemSameComponents(stack, there)) continue;
					int room = slot.getMaxStackSize(there) - there.getCount();
					if (room <= 0) continue;
					int amount = Math.min(room, stack.getCount());
					there.grow(amount);
					stack.shrink(amount);
					slot.setChanged();
				} else {
					if (!there.isEmpty() || !slot.mayPlace(stack)) continue;
					slot.set(stack.split(slot.getMaxStackSize(stack)));
				}
				moved = true;
			}
		}
		return moved;
	}
}
