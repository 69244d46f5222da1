/*
 * Renders partial cow entities with the vanilla cow model but with one of three textures chosen
 * per entity. createRenderState supplies the subclass state, extractRenderState copies the
 * entity's texture variant into that state, and getTextureLocation maps the stored variant onto
 * the texture array.
 */
package com.obnoto.client;

import com.obnoto.entity.PartialCowEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.CowRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.Cow;

/**
 * Client-side renderer for {@link PartialCowEntity}.
 * Attaches {@link PartialCowRenderState} and swaps the texture per variant.
 */
@Environment(EnvType.CLIENT)
public class PartialCowRenderer extends CowRenderer {
    private static final Identifier[] TEXTURES = {
            Identifier.fromNamespaceAndPath("oneitem", "textures/entity/cold_cow_018.png"),
            Identifier.fromNamespaceAndPath("oneitem", "textures/entity/temperate_cow_018.png"),
            Identifier.fromNamespaceAndPath("oneitem", "textures/entity/warm_cow_018.png"),
    };

    public PartialCowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public CowRenderState createRenderState() {
        return new PartialCowRenderState();
    }

    @Override
    public void extractRenderState(Cow entity, CowRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        if (entity instanceof PartialCowEntity partial && state instanceof PartialCowRenderState ps) {
            ps.textureVariant = partial.getTextureVariant();
        }
    }

    @Override
    public Identifier getTextureLocation(CowRenderState state) {
        if (state instanceof PartialCowRenderState ps) {
            // floorMod keeps the index within 0 to 2 even for negative or oversized variants; for
            // example variant -1 gives index 2 (warm) and variant 4 gives index 1 (temperate).
            int idx = Math.floorMod(ps.textureVariant, TEXTURES.length);
            return TEXTURES[idx];
        }
        // Any state that is not the subclass gets the vanilla cow texture.
        return super.getTextureLocation(state);
    }
}
