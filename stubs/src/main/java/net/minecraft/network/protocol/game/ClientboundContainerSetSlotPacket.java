// Stand-in for Minecraft class net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket: one menu slot's new stack for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack item) implements Packet<ClientPacketListener> {
}
