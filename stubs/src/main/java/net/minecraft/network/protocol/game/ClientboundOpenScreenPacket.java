// Stand-in for Minecraft class net.minecraft.network.protocol.game.ClientboundOpenScreenPacket: tells the client to open a menu screen.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<ClientPacketListener> {
}
