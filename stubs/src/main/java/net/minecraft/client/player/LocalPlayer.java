// Stand-in for Minecraft class net.minecraft.client.player.LocalPlayer: the client's player, mirroring its server player's position, inventory and item use each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final Player serverPlayer;

	public LocalPlayer(ClientLevel level, Player serverPlayer) {
		super(level);
		this.serverPlayer = serverPlayer;
	}

	/** Copies the server player's state (the stand-in's sync); the client runs no physics of its own. */
	@Override
	public void tick() {
		setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
		xo = serverPlayer.xo;
		yo = serverPlayer.yo;
		zo = serverPlayer.zo;
		setYRot(serverPlayer.getYRot());
		setXRot(serverPlayer.getXRot());
		yRotO = serverPlayer.yRotO;
		xRotO = serverPlayer.xRotO;
		yBodyRot = serverPlayer.yBodyRot;
		Inventory mine = getInventory(), theirs = serverPlayer.getInventory();
		for (int i = 0; i < theirs.getContainerSize(); i++) mine.setItem(i, theirs.getItem(i).copy());
		mine.setSelectedSlot(theirs.getSelectedSlot());
		setItemInHand(InteractionHand.OFF_HAND, serverPlayer.getOffhandItem().copy());
		stopUsingItem();
		if (serverPlayer.isUsingItem()) startUsingItem(serverPlayer.getUsedItemHand());
	}
}
