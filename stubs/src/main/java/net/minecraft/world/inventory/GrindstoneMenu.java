// Stand-in for Minecraft class net.minecraft.world.inventory.GrindstoneMenu: two input slots and a result slot recomputed on change.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GrindstoneMenu extends AbstractContainerMenu {
	private static final int INPUT_SLOT = 0;
		private static final int RESULT_SLOT = 2;
	private static final int INV_START = 3;
	private static final int INV_END = 39;

	private final Container repairSlots = new SimpleContainer(2) {
		@Override
		public void setChanged() {
			slotsChanged(this);
		}
	};
	private final Container resultSlots = new SimpleContainer(1);

	public GrindstoneMenu(int containerId, Inventory playerInventory) {
		super(MenuType.GRINDSTONE, containerId);
		// The input slots accept any stack, unlike Minecraft, whose grindstone inputs take only
		// damageable or enchanted items.
		addSlot(new Slot(repairSlots, 0, 49, 19));
		addSlot(new Slot(repairSlots, 1, 49, 40));
		addSlot(new Slot(resultSlots, 0, 129, 34) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}

			@Override
			public void onTake(Player player, ItemStack stack) {
				// This only empties both inputs, unlike Minecraft, which also awards the grinding
				// experience and plays the grindstone sound.
				repairSlots.removeItemNoUpdate(0);
				repairSlots.removeItemNoUpdate(1);
				repairSlots.setChanged();
			}
		});
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
		}
	}

	@Override
	public void slotsChanged(Container container) {
		if (container == repairSlots) {
			resultSlots.setItem(0, computeResult(repairSlots.getItem(0), repairSlots.getItem(1)));
			broadcastChanges();
		}
	}

	/**
	 * The stand-in has no enchantments to grind off, so a lone item gives nothing; two single stacks of
	 * the same unstackable item combine into a copy of the first.
	 */
	public ItemStack computeResult(ItemStack input, ItemStack additional) {
		if (input.isEmpty() || additional.isEmpty()) return ItemStack.EMPTY;
		if (!input.is(additional.getItem()) || input.getMaxStackSize() != 1) return ItemStack.EMPTY;
		if (input.getCount() != 1 || additional.getCount() != 1) return ItemStack.EMPTY;
		return input.copy();
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = getSlot(index);
		if (!slot.hasItem()) return ItemStack.EMPTY;
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		if (index == RESULT_SLOT) {
			if (!moveItemStackTo(stack, INV_START, INV_END, true)) return ItemStack.EMPTY;
			slot.onTake(player, original);
			return original;
		}
		boolean moved = index < INV_START
				? moveItemStackTo(stack, INV_START, INV_END, false)
				: moveItemStackTo(stack, INPUT_SLOT, RESULT_SLOT, false);
		if (!moved) return ItemStack.EMPTY;
		slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
		return original;
	}

	@Override
	public boolean stillValid(Player player) {
		// This always returns true, unlike Minecraft, which closes the menu once the player is too
		// far away or the block is no longer a grindstone.
		return true;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		clearContainer(player, repairSlots);
	}
}
