// Stand-in for Minecraft class net.minecraft.network.protocol.Packet: marker for vanilla packets sent to a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
