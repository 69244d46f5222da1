// Stand-in for Minecraft class net.minecraft.network.RegistryFriendlyByteBuf: the buffer type used for registry-aware values (all registries are global here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
	public RegistryFriendlyByteBuf(ByteBuf source) {
		super(source);
	}
}
