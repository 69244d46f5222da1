/*
 * Server-side setup for the mod: it registers content, tweak registries, network payload types and
 * a set of game-event hooks. Each combat and tick hook takes the same path. It finds a One Sword
 * in the player's hand, reads the sword's applied-tweak component and calls the matching behavior
 * for each tweak id. Any throwable is logged and swallowed, so one failing tweak does not stop the
 * others. A serverbound payload adds a tweak to the sword in the first slot of an open Suggestion
 * Infuser menu. Other hooks resume crystallization on loaded entities, send crystallization and
 * curse state to new trackers, and strip leftover custom model data from swords.
 */
package com.obnoto;

import com.obnoto.init.OneItemModBlocks;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModEffects;
import com.obnoto.init.OneItemModEntities;
import com.obnoto.init.OneItemModItems;
import com.obnoto.init.OneItemModMenus;
import com.obnoto.init.OneItemModSounds;
import com.obnoto.init.OneItemModTabs;
import com.obnoto.menu.SuggestionInfuserMenu;
import com.obnoto.network.ApplyTweakPayload;
import com.obnoto.network.CameraShakePayload;
import com.obnoto.network.CrystallizationStatePayload;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.TweakRegistry;
import com.obnoto.tweak.behavior.AsteroidBehavior;
import com.obnoto.tweak.behavior.CrystallizationBehavior;
import com.obnoto.tweak.behavior.TweakBehaviors;
import com.obnoto.util.ServerTickQueue;
import com.obnoto.util.TweakSpawnTag;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OneItemMod implements ModInitializer {
	public static final Logger LOGGER = LogManager.getLogger(OneItemMod.class);
	public static final String MODID = "oneitem";

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing One Item");
		OneItemModComponents.load();
		OneItemModBlocks.load();
		OneItemModItems.load();
		OneItemModEntities.load();
		OneItemModSounds.load();
		OneItemModEffects.load();
		OneItemModMenus.load();
		OneItemModTabs.load();
		// Tweak ids are registered here, and applyTweak's TweakRegistry.contains check rejects any
		// id that is not registered.
		TweakRegistry.bootstrap();
		TweakBehaviors.load();
		ServerTickQueue.register();
		TweakSpawnTag.init();

		// Each payload type is registered for its direction before the receiver below is attached,
		// because Fabric refuses to send or receive a payload type that was never registered.
		PayloadTypeRegistry.serverboundPlay().register(ApplyTweakPayload.TYPE, ApplyTweakPayload.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CameraShakePayload.TYPE, CameraShakePayload.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CrystallizationStatePayload.TYPE, CrystallizationStatePayload.STREAM_CODEC);
		// The receiver runs on the network thread, so the tweak is applied through server.execute
		// on the main server thread, where stacks and menus can be changed.
		ServerPlayNetworking.registerGlobalReceiver(ApplyTweakPayload.TYPE, (payload, context) -> {
			ServerPlayer player = context.player();
			context.server().execute(() -> applyTweak(player, payload.tweakId()));
		});

		// The callback fires on both sides, so client calls are passed through untouched. Every
		// path returns PASS, so tweaks add effects to a block hit but never cancel the vanilla
		// attack.
		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
			if (level.isClientSide()) {
				return InteractionResult.PASS;
			}
			if (!(player instanceof ServerPlayer serverPlayer)) {
				return InteractionResult.PASS;
			}
			if (!(level instanceof ServerLevel serverLevel)) {
				return InteractionResult.PASS;
			}
			ItemStack stack = player.getItemInHand(hand);
			if (!stack.is(OneItemModItems.ONE_SWORD)) {
				return InteractionResult.PASS;
			}
			// A sword with no tweak component reads as EMPTY, so it is treated the same as a sword
			// whose tweak list is empty.
			AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
			if (tweaks.tweaks().isEmpty()) {
				return InteractionResult.PASS;
			}
			// Tweaks run in the order stored on the sword, and an id with no registered behavior
			// gives an empty Optional and is skipped.
			for (var id : tweaks.tweaks()) {
				TweakBehaviors.get(id).ifPresent(b -> {
					try {
						b.onBlockHit(serverPlayer, stack, serverLevel, pos, direction);
					} catch (Throwable t) {
						LOGGER.error("Tweak {} threw during onBlockHit", id, t);
					}
				});
			}
			return InteractionResult.PASS;
		});

		// Mirrors the block-hit hook, without the ServerLevel check, because onAttack takes only
		// the player, stack and target.
		AttackEntityCallback.EVENT.register((player, level, hand, target, hitResult) -> {
			if (level.isClientSide()) {
				return InteractionResult.PASS;
			}
			if (!(player instanceof ServerPlayer serverPlayer)) {
				return InteractionResult.PASS;
			}
			ItemStack stack = player.getItemInHand(hand);
			if (!stack.is(OneItemModItems.ONE_SWORD)) {
				return InteractionResult.PASS;
			}
			AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
			if (tweaks.tweaks().isEmpty()) {
				return InteractionResult.PASS;
			}
			for (var id : tweaks.tweaks()) {
				TweakBehaviors.get(id).ifPresent(b -> {
					try {
						b.onAttack(serverPlayer, stack, target);
					} catch (Throwable t) {
						LOGGER.error("Tweak {} threw during onAttack", id, t);
					}
				});
			}
			return InteractionResult.PASS;
		});

		// Runs after every server tick for every online player and for both hands. If a sword is
		// held in each hand, each sword's own tweaks tick separately, so work in tickWhileHeld is
		// paid once per sword per tick.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				if (!(player.level() instanceof ServerLevel level)) continue;
				for (InteractionHand hand : InteractionHand.values()) {
					ItemStack stack = player.getItemInHand(hand);
					if (!stack.is(OneItemModItems.ONE_SWORD)) continue;
					AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
					if (tweaks.tweaks().isEmpty()) continue;
					for (var id : tweaks.tweaks()) {
						TweakBehaviors.get(id).ifPresent(b -> {
							try {
								b.tickWhileHeld(level, player, stack);
							} catch (Throwable t) {
								LOGGER.error("Tweak {} threw during tickWhileHeld", id, t);
							}
						});
					}
				}
			}
		});

		// Hits that were blocked or dealt no damage are ignored, and so is self-damage. For
		// example, a hit taken fully on a shield gives blocked=true and calls no tweak.
		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, dealtDamage, blocked) -> {
			if (blocked || dealtDamage <= 0) return;
			Entity attacker = source.getEntity();
			if (!(attacker instanceof ServerPlayer player)) return;
			if (entity == player) return;
			// Only the main hand is read here, whichever hand actually struck.
			ItemStack stack = player.getMainHandItem();
			if (!stack.is(OneItemModItems.ONE_SWORD)) return;
			AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
			if (tweaks.tweaks().isEmpty()) return;
			for (var id : tweaks.tweaks()) {
				TweakBehaviors.get(id).ifPresent(b -> {
					try {
						b.onDamageDealt(player, stack, entity, source, dealtDamage);
					} catch (Throwable t) {
						LOGGER.error("Tweak {} threw during onDamageDealt", id, t);
					}
				});
			}
		});

		// The kill is credited to the player named as the damage source's entity, using the sword
		// in that player's main hand at death time.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			Entity attacker = source.getEntity();
			if (!(attacker instanceof ServerPlayer player)) return;
			ItemStack stack = player.getMainHandItem();
			if (!stack.is(OneItemModItems.ONE_SWORD)) return;
			AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
			if (tweaks.tweaks().isEmpty()) return;
			for (var id : tweaks.tweaks()) {
				TweakBehaviors.get(id).ifPresent(b -> {
					try {
						b.onKill(player, stack, entity);
					} catch (Throwable t) {
						LOGGER.error("Tweak {} threw during onKill", id, t);
					}
				});
			}
		});

		// Any block display that carries the asteroid marker is discarded as soon as it loads, for
		// example from a saved chunk, and the return skips the remaining checks for it.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			if (entity instanceof Display.BlockDisplay && entity.hasAttached(AsteroidBehavior.ASTEROID_DISPLAY_MARKER)) {
				entity.discard();
				return;
			}
			if (entity instanceof net.minecraft.world.entity.LivingEntity living
					&& living.hasAttached(CrystallizationBehavior.STAGE)) {
				CrystallizationBehavior.resumeProgression(level, living);
			}
			if (entity instanceof net.minecraft.world.entity.item.ItemEntity itemEntity) {
				clearStuckShatterState(itemEntity.getItem());
			}
		});

		EntityTrackingEvents.START_TRACKING.register((trackedEntity, player) -> {
			if (!(trackedEntity instanceof net.minecraft.world.entity.LivingEntity living)) return;
			// A missing stage reads as 0 and sends nothing, so only entities that are actually
			// crystallizing produce a packet for the new tracker.
			int stage = living.getAttachedOrElse(CrystallizationBehavior.STAGE, 0);
			if (stage > 0) {
				ServerPlayNetworking.send(player, new CrystallizationStatePayload(living.getId(), stage));
			}
			// When a tracked entity carries the amethyst curse, that effect is sent to the new
			// tracker in a vanilla effect packet.
			MobEffectInstance curseInstance = living.getEffect(OneItemModEffects.CURSE_OF_AMETHYST);
			if (curseInstance != null) {
				player.connection.send(new ClientboundUpdateMobEffectPacket(living.getId(), curseInstance, false));
			}
		});

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerPlayer player = handler.player;
			net.minecraft.world.entity.player.Inventory inv = player.getInventory();
			int cleared = 0;
			// Every inventory slot is checked. The count includes only swords whose model data was
			// actually removed, and a log line is written only when that count is above zero.
			for (int i = 0; i < inv.getContainerSize(); i++) {
				if (clearStuckShatterState(inv.getItem(i))) cleared++;
			}
			if (cleared > 0) {
				LOGGER.info("Cleared stuck Shatter texture on {} One Sword(s) in {}'s inventory", cleared, player.getName().getString());
			}
		});

		// Disconnects are forwarded by player UUID to the evil laughter behavior.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
				com.obnoto.tweak.behavior.EvilLaughterBehavior.onPlayerDisconnect(handler.player.getUUID()));
	}

	/**
	 * Changes the stack in place. It returns true only for a One Sword that had custom model data
	 * and lost it, and false for any other stack or for a sword that has none.
	 */
	private static boolean clearStuckShatterState(ItemStack stack) {
		if (!stack.is(OneItemModItems.ONE_SWORD)) return false;
		if (!stack.has(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA)) return false;
		stack.remove(net.minecraft.core.component.DataComponents.CUSTOM_MODEL_DATA);
		return true;
	}

	/**
	 * Each guard returns silently. An unknown id, no infuser menu open, a non-sword in slot 0, or
	 * a tweak already on the sword all leave the sword unchanged, so an id is never added twice.
	 */
	private static void applyTweak(ServerPlayer player, net.minecraft.resources.Identifier tweakId) {
		if (!TweakRegistry.contains(tweakId)) return;
		if (!(player.containerMenu instanceof SuggestionInfuserMenu menu)) return;
		var container = menu.container();
		ItemStack sword = container.getItem(0);
		if (!sword.is(OneItemModItems.ONE_SWORD)) return;
		AppliedTweaks current = sword.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
		if (current.has(tweakId)) return;
		// The component is replaced with a new value that includes the id. The container is then
		// marked changed, and broadcastChanges syncs the updated slot to the client.
		sword.set(OneItemModComponents.APPLIED_TWEAKS, current.plus(tweakId));
		container.setChanged();
		menu.broadcastChanges();
		// The root advancement is awarded on every successful apply, not only the first.
		com.obnoto.util.Advancements.award(player,
				net.minecraft.resources.Identifier.fromNamespaceAndPath(OneItemMod.MODID, "root"));
	}
}
