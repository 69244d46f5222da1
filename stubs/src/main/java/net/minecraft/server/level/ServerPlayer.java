// Stand-in for Minecraft class net.minecraft.server.level.ServerPlayer: the server's player, with its connection and advancements.
package net.minecraft.server.level;

import java.util.OptionalInt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;

public class ServerPlayer extends Player {
	/** Set by PlayerList.placeNewPlayer. */
	public ServerGamePacketListenerImpl connection;
	private final MinecraftServer server;
	private final PlayerAdvancements advancements = new PlayerAdvancements();
	private boolean disconnected;

	public ServerPlayer(MinecraftServer server, ServerLevel level) {
		super(level);
		this.server = server;
	}

	public PlayerAdvancements getAdvancements() {
		return advancements;
	}

	public boolean hasDisconnected() {
		return disconnected;
	}

	/** Host: marks the player as gone (PlayerList.remove). */
	public void disconnect() {
		disconnected = true;
	}

	/** Opens the menu, tells the client to show its screen, then streams slot changes to the client. */
	@Override
	public OptionalInt openMenu(MenuProvider provider) {
		OptionalInt id = super.openMenu(provider);
		if (id.isPresent()) {
			connection.send(new ClientboundOpenScreenPacket(containerMenu.containerId, containerMenu.getType(), provider.getDisplayName()));
			containerMenu.setSynchronizer((menu, slot, stack) -> connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, slot, stack)));
		}
		return id;
	}
}
