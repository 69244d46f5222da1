// Stand-in for Minecraft class net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; runs its actions and sends packets to the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	/** Host: every packet sent to this player, in order. */
	public final List<Packet<?>> sent = new ArrayList<>();
	/** Host: the in-process client receiving this connection's packets, or null. */
	public ClientPacketListener client;
	private final MinecraftServer server;

	public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public void send(Packet<?> packet) {
		sent.add(packet);
		if (client != null && !player.hasDisconnected()) client.handle(packet);
	}

	/** Host: the player attacks an entity; vanilla attack runs when every callback passes. */
	public void handleAttack(Entity target) {
		InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
		if (result == InteractionResult.PASS) player.attack(target);
	}

	/** Host: the player starts hitting a block. */
	public void handleAttackBlock(BlockPos pos, Direction direction) {
		AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, direction);
	}

	/** Host: right-click with the item in the hand. */
	public InteractionResult handleUseItem(InteractionHand hand) {
		return player.getItemInHand(hand).use(player.level(), player, hand);
	}

	/** Host: the use button is let go. */
	public void handleReleaseUseItem() {
		player.releaseUsingItem();
	}

	/** Host: right-click on a block. */
	public InteractionResult handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
		return player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
	}

	/** Host: the client closed its container screen. */
	public void handleContainerClose() {
		player.closeContainer();
	}
}
