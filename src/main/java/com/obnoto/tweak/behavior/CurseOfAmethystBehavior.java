/*
 * Puts the amethyst curse effect on any living entity the player attacks, players included, for
 * 2400 ticks at amplifier 0 with particles and icon shown, then awards the advancement.
 */
package com.obnoto.tweak.behavior;

import com.obnoto.init.OneItemModEffects;
import com.obnoto.util.Advancements;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Left-click on a living entity applies {@link com.obnoto.init.OneItemModEffects#CURSE_OF_AMETHYST}
 * for 2 minutes.
 */
public class CurseOfAmethystBehavior implements TweakBehavior {

    /** 2 minutes at 20 TPS. */
    private static final int CURSE_DURATION_TICKS = 2 * 60 * 20;

    @Override
    public void onAttack(ServerPlayer player, ItemStack stack, Entity target) {
        if (!(target instanceof LivingEntity living)) return;
        // Nothing happens off a server level, and the advancement is awarded only after the effect
        // call.
        if (!(player.level() instanceof ServerLevel)) return;

        living.addEffect(new MobEffectInstance(
                OneItemModEffects.CURSE_OF_AMETHYST,
                CURSE_DURATION_TICKS,
                0,
                /* ambient */ false,
                /* showParticles */ true,
                /* showIcon */ true));
        Advancements.awardTweak(player, "curse_of_amethyst");
    }
}
