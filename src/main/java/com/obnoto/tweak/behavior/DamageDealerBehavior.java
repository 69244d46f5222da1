package com.obnoto.tweak.behavior;

import com.obnoto.util.Advancements;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * behavior for {@code oneitem:damage_dealer}. Fires every time the item
 * deals damage to a living target and broadcasts a server wide chat line
 * so the whole server knows how hard the wielder hit. Damage above a
 * roast threshold also triggers a snarky chat message below the primary
 * line.
 */
public class DamageDealerBehavior implements TweakBehavior {

    /**
     * hits above this amount trigger a snarky follow up message
     * below the main damage line.
     */
    private static final float OVERKILL_THRESHOLD = 100.0F;

    /**
     * hits above this amount roll from a harsher pool.
     */
    private static final int SNARK_THRESHOLD_HARDER = 250;

    private static final String[] SNARKY_REGULAR = {
            "That's such overkill, wow",
            "Save some for the rest of us!",
            "Whoa! Big number!",
            "...is that legal?",
            "Easy there, champ",
            "That's a serious thwack",
            "Did you really need to do that?",
            "Yikes. Yikes!"
    };

    private static final String[] SNARKY_EXTREME = {
            "Excuse me, what?",
            "How. HOW.",
            "I'm calling the manager",
            "Touch grass after that one",
            "That mob did NOT deserve that"
    };

    private final Random rng = new Random();

    @Override
    public void onDamageDealt(ServerPlayer player, ItemStack stack,
                              LivingEntity victim, DamageSource source,
                              float damage) {
        // zero or negative damage sends no broadcast and awards nothing.
        if (damage <= 0)
            return;
        // the server level is needed both to reach the server for the broadcast and to rule out
        // running off the server.
        if (!(player.level() instanceof ServerLevel level))
            return;

        MinecraftServer server = level.getServer();
        Advancements.awardTweak(player, "damage_dealer");
        // rounds half up, so 12.5 shows as 13 and a 0.4 hit passes the check above but reads as 0.
        int rounded = Math.round(damage);

        // build a gold tinted "<player> just dealt
        // <orange>NN</orange> damage!" broadcast.
        MutableComponent name = Component
                .literal(player.getName().getString())
                .setStyle(Style.EMPTY
                        .withColor(TextColor.fromRgb(0xFFEE99))
                        .withBold(true));
        MutableComponent middle = Component.literal(" just dealt ")
                .append(Component
                        .literal(String.valueOf(rounded))
                        .setStyle(Style.EMPTY
                                .withColor(TextColor.fromRgb(0xFF8844))
                                .withBold(true)))
                .append(Component.literal(" damage!"));

        // this gold style sits on an empty root, so the plain " just dealt " and " damage!" parts
        // inherit it while the name and the number keep their own styles.
        Component line = Component.empty().append(name).append(middle).setStyle(
                Style.EMPTY.withColor(TextColor.fromRgb(0xFFCC22)));

        server.getPlayerList().broadcastSystemMessage(line, false);

        // compares the raw float, not the rounded number: 100.3 reads as 100 but still gets a
        // snark line, while exactly 100 does not.
        if (damage > OVERKILL_THRESHOLD) {
            String[] pool = damage > SNARK_THRESHOLD_HARDER
                    ? SNARKY_EXTREME
                    : SNARKY_REGULAR;
            // nextInt bound is exclusive, so the index always stays inside the chosen pool.
            String snark = pool[rng.nextInt(pool.length)];
            Component snarkLine = Component
                    .literal(snark)
                    .setStyle(Style.EMPTY
                            .withColor(TextColor.fromRgb(0xFF66AA))
                            .withItalic(true));
            server.getPlayerList().broadcastSystemMessage(snarkLine, false);
        }
    }
}
