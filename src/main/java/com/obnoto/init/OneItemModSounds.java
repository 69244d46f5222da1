/*
 * Registers one sound event under "oneitem". Being variable-range, it can be heard at a distance
 * set by the volume it is played at.
 */
package com.obnoto.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class OneItemModSounds {
    public static SoundEvent EVIL_LAUGH;

    private OneItemModSounds() {}

    public static void load() {
        EVIL_LAUGH = registerSound("evil_laugh");
    }

    private static SoundEvent registerSound(String name) {
        Identifier id = Identifier.fromNamespaceAndPath("oneitem", name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
