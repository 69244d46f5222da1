/*
 * Client-side setup: it binds the Suggestion Infuser screen to its menu and registers the damage
 * HUD, beam rendering, crystallization state handling and a client command. It also registers
 * renderers and a model layer for the mod's entities, attaches three tweak render layers to
 * living-entity renderers, and handles camera-shake payloads sent by the server.
 */
package com.obnoto;

import com.obnoto.client.AmethystShardRenderer;
import com.obnoto.client.BeamRenderer;
import com.obnoto.client.CameraShake;
import com.obnoto.client.CrystallizationShardLayer;
import com.obnoto.client.CrystallizationStateClient;
import com.obnoto.client.DamageStackHud;
import com.obnoto.client.PartialCowRenderer;
import com.obnoto.client.SgViewCommand;
import com.obnoto.client.model.AmethystShardModel;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.init.OneItemModMenus;
import com.obnoto.menu.SuggestionInfuserScreen;
import com.obnoto.network.CameraShakePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

@Environment(EnvType.CLIENT)
public class OneItemModClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		MenuScreens.register(OneItemModMenus.SUGGESTION_INFUSER, SuggestionInfuserScreen::new);
		DamageStackHud.register();
		BeamRenderer.register();
		CrystallizationStateClient.register();
		SgViewCommand.register();
		EntityRenderers.register(OneItemModEntities.PARTIAL_COW, PartialCowRenderer::new);
		ModelLayerRegistry.registerModelLayer(AmethystShardModel.LAYER_LOCATION, AmethystShardModel::createBodyLayer);
		EntityRenderers.register(OneItemModEntities.AMETHYST_SHARD, AmethystShardRenderer::new);
		LivingEntityRenderLayerRegistrationCallback.EVENT.register(OneItemModClient::registerTweakLayers);
		// The handler runs off the client thread, so the shake is scheduled on it with the
		// payload's intensity and its duration in milliseconds.
		ClientPlayNetworking.registerGlobalReceiver(CameraShakePayload.TYPE, (payload, context) ->
				context.client().execute(() -> CameraShake.trigger(payload.intensity(), payload.durationMs())));
	}

	/**
	 * Called once per living-entity renderer, and it adds all three layers regardless of entity
	 * type.
	 */
	private static void registerTweakLayers(EntityType<? extends LivingEntity> entityType, LivingEntityRenderer<?, ?, ?> entityRenderer, LivingEntityRenderLayerRegistrationCallback.RegistrationHelper registrationHelper, EntityRendererProvider.Context context) {
		// Assigning to a raw renderer drops the wildcard type arguments, so the diamond-typed
		// layer constructors below accept it.
		LivingEntityRenderer rawRenderer = entityRenderer;
		registrationHelper.register(new CrystallizationShardLayer<>(rawRenderer, context));
		registrationHelper.register(new com.obnoto.client.CurseAmethystOverlayLayer<>(rawRenderer));
		registrationHelper.register(new com.obnoto.client.CurseAmethystShardLayer<>(rawRenderer, context));
	}
}
