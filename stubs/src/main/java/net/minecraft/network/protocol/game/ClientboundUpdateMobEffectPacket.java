// Stand-in for Minecraft class net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket: tells the client an entity has an effect.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

public record ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect, boolean blend) implements Packet<ClientPacketListener> {
}
