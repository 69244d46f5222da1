package com.obnoto.menu;

import com.obnoto.init.OneItemModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * One input slot (slot 0, the item being infused) above the player's inventory and hotbar. The
 * input goes back to the player when the menu closes.
 */
public class SuggestionInfuserMenu extends AbstractContainerMenu {
    private static final int INPUT_SLOTS = 1;
    private static final int INVENTORY_END = INPUT_SLOTS + 36;

    private final Container container;

    public SuggestionInfuserMenu(int containerId, Inventory playerInventory) {
        super(OneItemModMenus.SUGGESTION_INFUSER, containerId);
        this.container = new SimpleContainer(INPUT_SLOTS);
        // Slot 0 sits where the screen centres the infusion animation (25, 58).
        addSlot(new Slot(container, 0, 25, 58));
        // Inventory rows start below the inventory label at y 85; the hotbar is last.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 98 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 156));
        }
    }

    public Container container() {
        return container;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < INPUT_SLOTS
                ? moveItemStackTo(stack, INPUT_SLOTS, INVENTORY_END, true)
                : moveItemStackTo(stack, 0, INPUT_SLOTS, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, container);
    }
}
