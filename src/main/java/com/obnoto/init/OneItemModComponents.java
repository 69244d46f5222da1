/*
 * Registers two data component types that attach tweak data to item stacks. Each has a persistent
 * codec for saving and a stream codec for syncing to clients. The static fields stay null until
 * load runs, so it must run before any stack reads or writes these components.
 */
package com.obnoto.init;

import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.DamageStackState;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers the mod's data component types.
 */
public class OneItemModComponents {
    public static DataComponentType<AppliedTweaks> APPLIED_TWEAKS;
    public static DataComponentType<DamageStackState> DAMAGE_STACK_STATE;

    public static void load() {
        // cacheEncoding caches the encoded form of each value, so saving or syncing an equal value
        // again skips re-encoding.
        APPLIED_TWEAKS = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("oneitem", "applied_tweaks"),
                DataComponentType.<AppliedTweaks>builder()
                        .persistent(AppliedTweaks.CODEC)
                        .networkSynchronized(AppliedTweaks.STREAM_CODEC)
                        .cacheEncoding()
                        .build());
        DAMAGE_STACK_STATE = Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("oneitem", "damage_stack_state"),
                DataComponentType.<DamageStackState>builder()
                        .persistent(DamageStackState.CODEC)
                        .networkSynchronized(DamageStackState.STREAM_CODEC)
                        .cacheEncoding()
                        .build());
    }
}
