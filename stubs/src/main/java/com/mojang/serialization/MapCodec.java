// Stand-in for DataFixerUpper class com.mojang.serialization.MapCodec: reads and writes a value as fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
	public abstract void encode(A value, JsonObject into);

	public abstract A decode(JsonObject from);

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(getter, this);
	}

	public Codec<A> codec() {
		// Decoding a non-object throws from Gson here, where DataFixerUpper returns an error
		// DataResult.
		return Codec.of(value -> {
			JsonObject o = new JsonObject();
			encode(value, o);
			return o;
		}, json -> decode(json.getAsJsonObject()));
	}

	public static <A> MapCodec<A> unit(Supplier<A> value) {
		return new MapCodec<>() {
			@Override
			public void encode(A a, JsonObject into) {
			}

			@Override
			public A decode(JsonObject from) {
				return value.get();
			}
		};
	}
}
