/*
 * Registers the partial cow and amethyst shard entity types with their hitbox sizes in blocks.
 * Each resource key is created first because the builder bakes the key into the built type. Only
 * the cow, a living creature, gets default attributes.
 */
package com.obnoto.init;

import com.obnoto.entity.AmethystShardEntity;
import com.obnoto.entity.PartialCowEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.cow.Cow;

public class OneItemModEntities {
    public static EntityType<PartialCowEntity> PARTIAL_COW;
    public static EntityType<AmethystShardEntity> AMETHYST_SHARD;

    public static void load() {
        ResourceKey<EntityType<?>> partialCowKey = ResourceKey.create(
                Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("oneitem", "partial_cow"));
        PARTIAL_COW = Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                partialCowKey,
                EntityType.Builder.of(PartialCowEntity::new, MobCategory.CREATURE)
                        .sized(0.9f, 1.4f)
                        .build(partialCowKey));
        // A living entity type needs registered default attributes before it can spawn, and the
        // vanilla cow's set is reused unchanged.
        FabricDefaultAttributeRegistry.register(PARTIAL_COW, Cow.createAttributes());

        ResourceKey<EntityType<?>> shardKey = ResourceKey.create(
                Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("oneitem", "amethyst_shard"));
        AMETHYST_SHARD = Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                shardKey,
                EntityType.Builder.of(AmethystShardEntity::new, MobCategory.MISC)
                        .sized(0.4f, 0.4f)
                        .clientTrackingRange(16)
                        .updateInterval(2)
                        .build(shardKey));
    }
}
