// Stand-in for DataFixerUpper class com.mojang.serialization.codecs.RecordCodecBuilder: builds a record codec from named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final Function<O, F> getter;
	private final MapCodec<F> field;

	public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> field) {
		this.getter = getter;
		this.field = field;
	}

	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		return builder.apply(new Instance<>()).field.codec();
	}

	/**
	 * Offers group for one or two fields only, whereas DataFixerUpper's Instance takes up to
	 * sixteen.
	 */
	public static final class Instance<O> {
		public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
			return new P1<>(f1);
		}

		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(f1, f2);
		}
	}

	public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
		public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function<F1, O> ctor) {
			return whole(new MapCodec<>() {
				@Override
				public void encode(O value, JsonObject into) {
					f1.field.encode(f1.getter.apply(value), into);
				}

				@Override
				public O decode(JsonObject from) {
					return ctor.apply(f1.field.decode(from));
				}
			});
		}
	}

	public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
		public RecordCodecBuilder<O, O> apply(Instance<O> inst, BiFunction<F1, F2, O> ctor) {
			return whole(new MapCodec<>() {
				@Override
				public void encode(O value, JsonObject into) {
					f1.field.encode(f1.getter.apply(value), into);
					f2.field.encode(f2.getter.apply(value), into);
				}

				@Override
				public O decode(JsonObject from) {
					return ctor.apply(f1.field.decode(from), f2.field.decode(from));
				}
			});
		}
	}

	private static <O> RecordCodecBuilder<O, O> whole(MapCodec<O> codec) {
		return new RecordCodecBuilder<>(Function.identity(), codec);
	}
}
