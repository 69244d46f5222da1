// Stand-in for Minecraft class net.minecraft.world.entity.player.Inventory: a player's 36 slots (0-8 the hotbar) and selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final Player player;
	private final ItemStack[] items = new ItemStack[36];
	private int selected;

	public Inventory(Player player) {
		this.player = player;
		java.util.Arrays.fill(items, ItemStack.EMPTY);
	}

	public int getSelectedSlot() {
		return selected;
	}

	public void setSelectedSlot(int slot) {
		this.selected = slot;
	}

	public ItemStack getSelectedItem() {
		return items[selected];
	}

	/** Merges the stack into matching stacks, then into empty slots; what does not fit stays in the stack. */
	public void placeItemBackInInventory(ItemStack stack) {
		// The game tries the selected and offhand slots first and drops what still does not fit;
		// this stub scans slots in index order and leaves the rest in the stack.
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
				ItemStack there = items[i];
				if (pass == 1 && there.isEmpty()) {
					items[i] = stack.split(stack.getCount());
				} else if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
					int amount = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
					if (amount <= 0) continue;
					there.grow(amount);
					stack.shrink(amount);
				}
			}
		}
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	@Override
	public boolean isEmpty() {
		for (ItemStack stack : items) if (!stack.isEmpty()) return false;
		return true;
	}

	@Override
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = items[slot];
		return stack.isEmpty() || amount <= 0 ? ItemStack.EMPTY : stack.split(amount);
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = items[slot];
		items[slot] = ItemStack.EMPTY;
		return stack;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	@Override
	public void setChanged() {
	}

	@Override
	public boolean stillValid(Player player) {
		return player == this.player;
	}
}
