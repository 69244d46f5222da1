package com.obnoto.util;

import com.obnoto.OneItemMod;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Awards mod advancements, logging a warning instead of failing when an
 * advancement is missing.
 *
 * <p>Criterion assumed: {@code unlock}. All mod advancements must declare
 * this criterion name.
 */
public final class Advancements {
    /**
     * Every mod advancement JSON must use this criterion name, or award grants nothing.
     */
    private static final String CRITERION = "unlock";

    private Advancements() {}

    /** Award the given advancement id to the player (granted instantly). */
    public static void award(ServerPlayer player, Identifier advancementId) {
        // A non-server level awards nothing and logs nothing.
        if (!(player.level() instanceof ServerLevel level)) return;
        AdvancementHolder holder = resolve(level, advancementId);
        if (holder == null) return;
        player.getAdvancements().award(holder, CRITERION);
    }

    /** Shorthand: award a tweak-unlock advancement by tweak path — use when
     *  the advancement id's last segment matches the tweak id path. */
    public static void awardTweak(ServerPlayer player, String tweakPath) {
        // Example: "stampede" becomes oneitem:tweaks/stampede.
        award(player, Identifier.fromNamespaceAndPath("oneitem", "tweaks/" + tweakPath));
    }

    /** Award an advancement to every player within {@code radius} of
     *  {@code (x, y, z)} in the given level. */
    public static void awardNearby(ServerLevel level, double x, double y, double z,
                                   double radius, Identifier advancementId) {
        // Resolved once before the loop, so a missing advancement logs one warning and no player
        // is checked.
        AdvancementHolder holder = resolve(level, advancementId);
        if (holder == null) return;
        // Compares squared distances to avoid a square root. For example, radius 4 gives r2 16,
        // and the edge is inclusive.
        double r2 = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) <= r2) {
                player.getAdvancements().award(holder, CRITERION);
            }
        }
    }

    private static AdvancementHolder resolve(ServerLevel level, Identifier advancementId) {
        // A null holder is logged here; callers only return.
        AdvancementHolder holder = level.getServer().getAdvancements().get(advancementId);
        if (holder == null) {
            OneItemMod.LOGGER.warn("Missing advancement {} — cannot award", advancementId);
        }
        return holder;
    }
}
