/*
 * Pairs a stack count with the time of the last kill in milliseconds. It can be serialized both
 * with a named-field codec and with a compact stream codec.
 */
package com.obnoto.tweak;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record DamageStackState(int stacks, long lastKillTimeMs) {

    /**
     * The starting value: no stacks and a last kill time of 0.
     */
    public static final DamageStackState EMPTY = new DamageStackState(0, 0L);

    public static final Codec<DamageStackState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("stacks").forGetter(DamageStackState::stacks),
            Codec.LONG.fieldOf("last_kill_time_ms").forGetter(DamageStackState::lastKillTimeMs)
    ).apply(inst, DamageStackState::new));

    /**
     * Field order here defines the wire layout: stacks as a varint, then the time as a varlong.
     * Reordering the fields would break decoding between the two sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DamageStackState> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    DamageStackState::stacks,
                    ByteBufCodecs.VAR_LONG,
                    DamageStackState::lastKillTimeMs,
                    DamageStackState::new);
}
