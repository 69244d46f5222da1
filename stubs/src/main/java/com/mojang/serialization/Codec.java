// Stand-in for DataFixerUpper class com.mojang.serialization.Codec: a two-way converter between values and gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
	Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
	Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
	Codec<Long> LONG = of(JsonPrimitive::new, JsonElement::getAsLong);

	JsonElement encode(A value);

	/**
	 * Works straight on gson, and bad input surfaces as an exception, whereas DataFixerUpper's
	 * Codec goes through DynamicOps and reports errors in a DataResult.
	 */
	A decode(JsonElement json);

	static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(JsonElement json) {
				return decoder.apply(json);
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public void encode(A value, JsonObject into) {
				into.add(name, self.encode(value));
			}

			@Override
			public A decode(JsonObject from) {
				JsonElement e = from.get(name);
				// A missing key throws here, whereas DataFixerUpper reports it as a DataResult
				// error.
				if (e == null) throw new IllegalArgumentException("No key " + name + " in " + from);
				return self.decode(e);
			}
		};
	}

	default Codec<List<A>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			for (A a : list) array.add(encode(a));
			return array;
		}, json -> {
			List<A> list = new ArrayList<>();
			for (JsonElement e : json.getAsJsonArray()) list.add(decode(e));
			return List.copyOf(list);
		});
	}
}
