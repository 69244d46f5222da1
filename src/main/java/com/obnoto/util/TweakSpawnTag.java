package com.obnoto.util;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/**
 * A persistent Fabric attachment that marks entities spawned by tweaks, so
 * tweak effects can recognise and skip them.
 *
 * <p>The attachment is persistent, so a marked entity keeps its tag across
 * world save + reload.
 */
public final class TweakSpawnTag {
    /**
     * Persistent, so the mark is saved with the entity. The stored Boolean value is never read
     * back.
     */
    public static final AttachmentType<Boolean> ATTACHMENT =
            AttachmentRegistry.createPersistent(
                    Identifier.fromNamespaceAndPath("oneitem", "tweak_spawned"),
                    Codec.BOOL);

    private TweakSpawnTag() {}

    /** Force-load hook — ensures the attachment is registered before any
     *  other class references {@link #ATTACHMENT}. */
    public static void init() {
        // Reading ATTACHMENT forces this class to initialize, which performs the registration.
        if (ATTACHMENT == null) throw new IllegalStateException("attachment failed to register");
    }

    /** Mark {@code entity} as spawned by a tweak. */
    public static void mark(Entity entity) {
        entity.setAttached(ATTACHMENT, Boolean.TRUE);
    }

    /** Returns {@code true} if this entity was marked as spawned by a
     *  tweak. */
    public static boolean isMarked(Entity entity) {
        // Checks only whether the attachment is present, so any attached value counts as marked.
        return entity.hasAttached(ATTACHMENT);
    }
}
