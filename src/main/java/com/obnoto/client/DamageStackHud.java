package com.obnoto.client;

import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModItems;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.DamageStackState;
import com.obnoto.tweak.behavior.DamageStackBehavior;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Heads-up display for the damage_stack tweak. Renders above the hotbar whenever the player
 * is holding a one sword infused with damage_stack and its stack count is still inside the
 * 20-second window since the last kill. Text format is {@code "Damage Stack x3 (+15%)"} with
 * accent colors on the multiplier + percentage.
 *
 * <p>Fades out over the final {@link #FADE_TIME_MS} ms of the window so the HUD vanishes
 * smoothly instead of hard-popping.
 */
@Environment(EnvType.CLIENT)
public final class DamageStackHud {
	private DamageStackHud() {}

	private static final Identifier ID =
			Identifier.fromNamespaceAndPath("oneitem", "damage_stack_overlay");

	private static final Identifier TWEAK_ID =
			Identifier.fromNamespaceAndPath("oneitem", "damage_stack");

	private static final int ACCENT_COLOR = 0xFFFF8844;
	private static final int LABEL_COLOR = 0xFFFFFFFF;
	/**
	 * The fade covers the last 600 ms of the 20000 ms window.
	 */
	private static final int FADE_TIME_MS = 600;

	public static void register() {
		HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, ID, (extractor, deltaTracker) -> {
			Minecraft mc = Minecraft.getInstance();
			LocalPlayer player = mc.player;
			// Nothing is drawn before a local player exists, e.g. on the title screen.
			if (player == null) return;

			var stack = activeStack(player);
			if (stack == null) return;

			DamageStackState state = stack.getOrDefault(
					OneItemModComponents.DAMAGE_STACK_STATE, DamageStackState.EMPTY);
			// The component falls back to EMPTY, so a sword without it shows nothing.
			if (state.stacks() <= 0) return;

			long now = System.currentTimeMillis();
			long elapsed = now - state.lastKillTimeMs();
			// Kill times are wall-clock milliseconds, so the window keeps running while paused.
			if (elapsed > DamageStackBehavior.RESET_AFTER_MS) return;

			long remaining = DamageStackBehavior.RESET_AFTER_MS - elapsed;
			// Example: 300 ms remaining gives a fade of 0.5 and an alpha of 127.
			float fade = remaining < FADE_TIME_MS
					? Math.max(0f, (float) remaining / FADE_TIME_MS)
					: 1.0f;
			// The clamp keeps alpha in 0..255, so the shift below cannot spill into the colour
			// bits.
			int alpha = Math.max(0, Math.min(255, (int) (fade * 255f)));
			int label = (alpha << 24) | (LABEL_COLOR & 0x00FFFFFF);
			int accent = (alpha << 24) | (ACCENT_COLOR & 0x00FFFFFF);

			// Each stack counts as 5 percent, e.g. 3 stacks show "+15%".
			int bonusPercent = Math.round(state.stacks() * DamageStackBehavior.BONUS_PER_STACK * 100f);
			MutableComponent line = Component.literal("Damage Stack ").setStyle(
					Style.EMPTY.withColor(TextColor.fromRgb(0xFFFFFF)));
			MutableComponent stackPart = Component.literal("x" + state.stacks()).setStyle(
					Style.EMPTY.withColor(TextColor.fromRgb(ACCENT_COLOR)));
			MutableComponent bonusPart = Component.literal(" (+" + bonusPercent + "%)").setStyle(
					Style.EMPTY.withColor(TextColor.fromRgb(0xFFCC99)));
			Component full = line.append(stackPart).append(bonusPart);

			int screenWidth = extractor.guiWidth();
			int screenHeight = extractor.guiHeight();
			int textWidth = mc.font.width(full);
			int x = (screenWidth - textWidth) / 2;
			// The line sits 60 GUI pixels above the bottom edge, centred horizontally.
			int y = screenHeight - 60;

			// Thin backing plate for readability over busy world.
			extractor.fill(x - 3, y - 2, x + textWidth + 3, y + mc.font.lineHeight + 2, (alpha / 2) << 24);
			extractor.text(mc.font, full, x, y, label);

			// Accent underline under the whole line.
			extractor.fill(x, y + mc.font.lineHeight + 1, x + textWidth, y + mc.font.lineHeight + 2,
					accent);
		});
	}

	/**
	 * The HUD only shows while the player is holding a sword the tweak is actually applied to —
	 * showing it for any sword with a leftover {@code damage_stack_state} would be misleading.
	 */
	private static ItemStack activeStack(LocalPlayer player) {
		// The main hand is checked first. If both hands hold an infused sword, the main-hand state
		// is shown.
		ItemStack main = player.getMainHandItem();
		if (isInfusedWithDamageStack(main)) return main;
		ItemStack off = player.getOffhandItem();
		if (isInfusedWithDamageStack(off)) return off;
		return null;
	}

	private static boolean isInfusedWithDamageStack(ItemStack stack) {
		if (stack == null || stack.isEmpty()) return false;
		if (!stack.is(OneItemModItems.ONE_SWORD)) return false;
		// Without applied tweaks the check falls back to EMPTY, which fails the has() test.
		AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
		return tweaks.has(TWEAK_ID);
	}
}
