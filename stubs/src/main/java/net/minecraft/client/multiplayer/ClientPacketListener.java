// Stand-in for Minecraft class net.minecraft.client.multiplayer.ClientPacketListener: applies the vanilla packets the server sends to the client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener {
	private final Minecraft minecraft;

	public ClientPacketListener(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/**
	 * Only these four packet types are applied here and any other packet is silently dropped,
	 * whereas vanilla dispatches each clientbound packet to its own handler.
	 */
	public void handle(Packet<?> packet) {
		if (packet instanceof ClientboundOpenScreenPacket open) {
			MenuScreens.create(open.type(), minecraft, open.containerId(), open.title());
		} else if (packet instanceof ClientboundContainerSetSlotPacket set) {
			AbstractContainerMenu menu = minecraft.player.containerMenu;
			if (menu != null && menu.containerId == set.containerId()) menu.setItem(set.slot(), set.item().copy());
		} else if (packet instanceof ClientboundUpdateMobEffectPacket update) {
			if (minecraft.level.getEntity(update.entityId()) instanceof LivingEntity living) {
				MobEffectInstance e = update.effect();
				living.removeEffect(e.getEffect());
				living.addEffect(new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), e.isAmbient(), e.isVisible(), e.showIcon()));
			}
		} else if (packet instanceof ClientboundRemoveMobEffectPacket remove) {
			if (minecraft.level.getEntity(remove.entityId()) instanceof LivingEntity living) living.removeEffect(remove.effect());
		}
	}
}
