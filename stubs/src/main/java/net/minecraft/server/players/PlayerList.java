// Stand-in for Minecraft class net.minecraft.server.players.PlayerList: the connected players, joins, leaves and system broadcasts.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class PlayerList {
	/** Host: every system message broadcast, in order. */
	public final List<Component> broadcasts = new ArrayList<>();
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public void broadcastSystemMessage(Component message, boolean overlay) {
		broadcasts.add(message);
	}

	/** Connects the player, puts it into its level and fires JOIN. */
	public void placeNewPlayer(ServerPlayer player) {
		player.connection = new ServerGamePacketListenerImpl(server, player);
		players.add(player);
		((ServerLevel) player.level()).addFreshEntity(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, ServerPlayNetworking.getSender(player), server);
	}

	/** Disconnects the player: marks it, fires DISCONNECT, then takes it out of the list and the level. */
	public void remove(ServerPlayer player) {
		player.disconnect();
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
		players.remove(player);
		player.remove(Entity.RemovalReason.DISCARDED);
	}
}
