// Stand-in for Minecraft class net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket: tells the client an entity lost an effect.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

public record ClientboundRemoveMobEffectPacket(int entityId, Holder<MobEffect> effect) implements Packet<ClientPacketListener> {
}
