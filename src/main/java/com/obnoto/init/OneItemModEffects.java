/*
 * Registers the curse effect and keeps it as a registry holder, the form the game's effect
 * instances take, so callers can use CURSE_OF_AMETHYST only after load runs.
 */
package com.obnoto.init;

import com.obnoto.effect.CurseOfAmethystEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public final class OneItemModEffects {
    public static Holder<MobEffect> CURSE_OF_AMETHYST;

    private OneItemModEffects() {}

    /**
     * The registry id keeps the "_effect" suffix, so keys derived from the id use
     * "curse_of_amethyst_effect".
     */
    public static void load() {
        CURSE_OF_AMETHYST = registerEffect("curse_of_amethyst_effect", new CurseOfAmethystEffect());
    }

    private static Holder<MobEffect> registerEffect(String name, MobEffect effect) {
        Identifier id = Identifier.fromNamespaceAndPath("oneitem", name);
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id, effect);
    }
}
