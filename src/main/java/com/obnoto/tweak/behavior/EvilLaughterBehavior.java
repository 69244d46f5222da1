/*
 * Plays a laugh sound and spawns smoke and witch particles at any attacked entity, and awards the
 * tweak advancement, at most once per player every 10 game ticks. A static map shared by every
 * instance stores each player's last trigger time, and onPlayerDisconnect drops that player's
 * entry.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.init.OneItemModSounds;
import com.obnoto.util.Advancements;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class EvilLaughterBehavior implements TweakBehavior {

    /**
     * Measured in game ticks against level.getGameTime(), not wall-clock time, so 10 ticks is half
     * a second at the normal 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 10;

    /** last server game time this player triggered the tweak, keyed by uuid. */
    private static final ConcurrentMap<UUID, Long> LAST_LAUGH_BY_PLAYER = new ConcurrentHashMap<>();

    /**
     * call on player disconnect to free the cooldown entry so the map
     * doesn't grow indefinitely.
     */
    public static void onPlayerDisconnect(UUID playerId) {
        LAST_LAUGH_BY_PLAYER.remove(playerId);
    }

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        if (!(player.level() instanceof ServerLevel level))
            return;

        long now = level.getGameTime();
        Long last = LAST_LAUGH_BY_PLAYER.get(player.getUUID());
        // The check is strictly less-than: with last at 100, an attack at tick 109 is skipped
        // while one at tick 110 laughs again.
        if (last != null && (now - last) < COOLDOWN_TICKS)
            return;
        LAST_LAUGH_BY_PLAYER.put(player.getUUID(), now);

        Advancements.awardTweak(player, "evil_laughter");

        // Pitch lands in [0.9, 1.15).
        float pitch = 0.9F + level.getRandom().nextFloat() * 0.25F;
        level.playSound(
                null,
                target.blockPosition(),
                OneItemModSounds.EVIL_LAUGH,
                SoundSource.HOSTILE,
                1.0F,
                pitch);

        double cx = target.getX();
        // Effects are centred at half the target's bounding-box height.
        double cy = target.getY() + target.getBbHeight() * 0.5;
        double cz = target.getZ();
        level.sendParticles(
                ParticleTypes.SMOKE,
                cx, cy, cz,
                10,
                0.4, 0.4, 0.4,
                0.05);
        level.sendParticles(
                ParticleTypes.WITCH,
                cx, cy, cz,
                6,
                0.3, 0.3, 0.3,
                0.05);
    }
}
