package com.obnoto.client;

import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModItems;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.behavior.BeamBehavior;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the local player's beam while they are using a One Sword that carries the beam tweak: a
 * line of particles from the eye (plus the beam's origin offset) to where the server's beam ends:
 * the first entity, else the first block, else the beam's range.
 */
@Environment(EnvType.CLIENT)
public final class BeamRenderer {
	private static final Identifier BEAM_ID = Identifier.fromNamespaceAndPath("oneitem", "beam");
	/** Distance between two beam particles, in blocks. */
	private static final double STEP = 0.5;

	private BeamRenderer() {}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(BeamRenderer::drawBeam);
	}

	private static void drawBeam(Minecraft client) {
		LocalPlayer player = client.player;
		if (player == null || client.level == null || !player.isUsingItem()) return;
		ItemStack stack = player.getUseItem();
		if (!stack.is(OneItemModItems.ONE_SWORD)) return;
		if (!stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY).has(BEAM_ID)) return;

		Vec3 origin = player.getEyePosition().add(0, BeamBehavior.ORIGIN_Y_OFFSET, 0);
		Vec3 end = BeamBehavior.computeBeamEnd(player, origin);

		Vec3 path = end.subtract(origin);
		double length = path.length();
		if (length == 0) return;
		Vec3 step = path.scale(STEP / length);
		for (int i = 0; i * STEP <= length; i++) {
			Vec3 p = origin.add(step.scale(i));
			client.level.addParticle(ParticleTypes.END_ROD, p.x, p.y, p.z, 0, 0, 0);
		}
	}
}
