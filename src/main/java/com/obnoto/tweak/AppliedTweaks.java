/*
 * An immutable set-like record of tweak identifiers, with a codec for saved data and a stream
 * codec for the network. plus and minus return new instances and leave the receiver unchanged.
 */
package com.obnoto.tweak;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record AppliedTweaks(List<Identifier> tweaks) {

    /**
     * A shared starting value backed by an immutable empty list.
     */
    public static final AppliedTweaks EMPTY = new AppliedTweaks(Collections.emptyList());

    public static final Codec<AppliedTweaks> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Identifier.CODEC.listOf().fieldOf("tweaks").forGetter(AppliedTweaks::tweaks)
    ).apply(inst, AppliedTweaks::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AppliedTweaks> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    AppliedTweaks::tweaks,
                    AppliedTweaks::new);

    public boolean has(Identifier id) {
        return tweaks.contains(id);
    }

    public AppliedTweaks plus(Identifier id) {
        // Returning this when the id is already present keeps each id at most once and skips the
        // copy.
        if (tweaks.contains(id)) return this;
        List<Identifier> next = new ArrayList<>(tweaks);
        next.add(id);
        // The new id is appended at the end, which preserves insertion order. List.copyOf makes
        // the stored list unmodifiable.
        return new AppliedTweaks(List.copyOf(next));
    }

    public AppliedTweaks minus(Identifier id) {
        if (!tweaks.contains(id)) return this;
        List<Identifier> next = new ArrayList<>(tweaks);
        // remove(Object) drops only the first equal entry.
        next.remove(id);
        return new AppliedTweaks(List.copyOf(next));
    }
}
