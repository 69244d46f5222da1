// Stand-in for Minecraft class net.minecraft.world.MenuProvider: a titled source of menus that a player can open.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
	Component getDisplayName();
}
