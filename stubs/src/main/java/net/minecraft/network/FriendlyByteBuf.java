// Stand-in for Minecraft class net.minecraft.network.FriendlyByteBuf: typed reads and writes over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.resources.Identifier;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & ~0x7FL) != 0) {
			source.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte((int) value);
		return this;
	}

	public long readVarLong() {
		long value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 70) throw new IllegalStateException("VarLong too big");
			byte b = source.readByte();
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf writeVarInt(int value) {
		return writeVarLong(value & 0xFFFFFFFFL);
	}

	/**
	 * Reads a full VarLong, so encodings of up to ten bytes pass if the value fits in 32 bits,
	 * while Minecraft throws past five bytes.
	 */
	public int readVarInt() {
		long value = readVarLong();
		if (value >>> 32 != 0) throw new IllegalStateException("VarInt too big");
		return (int) value;
	}

	public FriendlyByteBuf writeFloat(float value) {
		source.writeFloat(value);
		return this;
	}

	public float readFloat() {
		return source.readFloat();
	}

	public FriendlyByteBuf writeUtf(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	/**
	 * Neither side checks a length limit, while Minecraft rejects strings over its maximum length.
	 */
	public String readUtf() {
		byte[] bytes = new byte[readVarInt()];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public FriendlyByteBuf writeIdentifier(Identifier id) {
		return writeUtf(id.toString());
	}

	public Identifier readIdentifier() {
		return Identifier.parse(readUtf());
	}

	public int readableBytes() {
		return source.readableBytes();
	}
}
