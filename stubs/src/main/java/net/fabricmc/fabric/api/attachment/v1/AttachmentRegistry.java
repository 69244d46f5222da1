// Stand-in for Fabric API class net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry: creates attachment types.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	/** Host: every type created, so saved entities can read their persistent attachments back. */
	public static final List<AttachmentType<?>> TYPES = new ArrayList<>();

	private AttachmentRegistry() {}

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> configurer) {
		Builder<A> builder = new Builder<>();
		configurer.accept(builder);
		AttachmentType<A> type = new AttachmentType<>(id, builder.codec, builder.initializer);
		TYPES.add(type);
		return type;
	}

	public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
		return create(id, b -> b.persistent(codec));
	}

	public static final class Builder<A> {
		private Codec<A> codec;
		private Supplier<A> initializer;

		public Builder<A> persistent(Codec<A> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<A> initializer(Supplier<A> initializer) {
			this.initializer = initializer;
			return this;
		}
	}
}
