// Stand-in for Fabric API class net.fabricmc.fabric.api.attachment.v1.AttachmentType: a kind of data attached to entities.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** persistenceCodec is null for data that is not saved; initializer may be null. */
public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec, Supplier<A> initializer) {
}
