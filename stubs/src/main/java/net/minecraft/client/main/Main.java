// Stand-in for Minecraft class net.minecraft.client.main.Main: starts the Fabric loader, an integrated server with one level and player, and the client joined to it.
package net.minecraft.client.main;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
	private static boolean modsInitialized;

	private Main() {}

	public static void main(String[] args) {
		int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
		Session session = start();
		session.tick(ticks);
		System.out.println("Stand-in host ran " + ticks + " ticks with " + session.server().getPlayerList().getPlayers().size()
				+ " player(s) and " + session.level().getEntities().size() + " entities in the level");
	}

	/** Runs the mods' entrypoints (once per process), then starts a fresh server and connects the client's player to it. */
	public static Session start() {
		if (!modsInitialized) {
			modsInitialized = true;
			FabricLoaderImpl.INSTANCE.invokeEntrypoints("main");
			FabricLoaderImpl.INSTANCE.invokeEntrypoints("client");
		}
		MinecraftServer server = new MinecraftServer();
		ServerLevel level = server.overworld();
		ServerPlayer player = new ServerPlayer(server, level);
		ClientPlayNetworking.connection = player;
		server.getPlayerList().placeNewPlayer(player);

		Minecraft client = Minecraft.getInstance();
		client.setScreen(null);
		client.level = new ClientLevel();
		client.player = new LocalPlayer(client.level, player);
		client.level.addFreshEntity(client.player);
		ClientPacketListener listener = new ClientPacketListener(client);
		player.connection.client = listener;
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, ClientPlayNetworking.getSender(), client);
		client.player.tick();
		return new Session(server, level, player, client);
	}

	public record Session(MinecraftServer server, ServerLevel level, ServerPlayer player, Minecraft client) {
		/** Runs n rounds of one server tick then one client tick. */
		public void tick(int n) {
			for (int i = 0; i < n; i++) {
				server.tickServer();
				client.tick();
			}
		}
	}
}
