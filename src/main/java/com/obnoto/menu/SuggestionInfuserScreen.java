/*
 * Client screen for the suggestion infuser menu: it lists the tweaks that apply to the item in
 * slot 0, are not already applied to it and pass TweakViewFilter, and a left click on one sends
 * its id to the server and starts a two-second swirl animation. Each frame, extractBackground
 * measures the frame time, draws the background, the list and the scrollbar, then draws the swirls
 * and steps and draws the free particles. containerTick fires the impact sounds and the particle
 * burst at 92% of each animation. The swirl drawing also adds trail particles to the same
 * physicsParticles list that the update and draw steps consume.
 */
package com.obnoto.menu;

import com.obnoto.client.TweakViewFilter;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.network.ApplyTweakPayload;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.tweak.Tweak;
import com.obnoto.tweak.TweakRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class SuggestionInfuserScreen extends AbstractContainerScreen<SuggestionInfuserMenu> {
    private static final Identifier BACKGROUND = Identifier.fromNamespaceAndPath("oneitem", "textures/gui/container/suggestion_infuser.png");

    /**
     * List geometry is in pixels from the GUI's top-left corner, and LIST_HEIGHT 63 shows exactly
     * three entries of 21 px each.
     */
    private static final int LIST_X = 61, LIST_Y = 19, LIST_WIDTH = 108, LIST_HEIGHT = 63;
    private static final int ENTRY_HEIGHT = 21, SCROLLBAR_WIDTH = 4;
    private static final int ENTRY_HOVER = 0x66FFFFFF, SCROLLBAR_TRACK = 0xFF222222, SCROLLBAR_THUMB = 0xFFAAAAAA, COMMENTER_COLOR = 0xFFBBBBBB;
    private static final long ANIM_DURATION_MS = 2000;
    private static final int PARTICLE_COUNT = 12;
    private static final float PARTICLE_ORBIT_RADIUS = 24;
    /**
     * Impact happens at this fraction of the animation, so 2000 × 0.92 gives 1840 ms after the
     * click.
     */
    private static final float IMPACT_TRIGGER = 0.92f;
    private static final int RING_BURST_COUNT = 16;
    private static final int DEBRIS_BURST_COUNT = 18;
    /**
     * Added to vy only for particles flagged with gravity, which are the debris from
     * spawnImpactBurst.
     */
    private static final float GRAVITY_PX_SEC2 = 110;
    /**
     * Per-frame spawn chance is this rate times the frame time, so at 0.016 s a particle has a
     * 0.064 chance of leaving a trail.
     */
    private static final float TRAILS_PER_SEC_PER_PARTICLE = 4;
    /**
     * Pixel offset into the list content, kept in [0, maxScroll()] by clampScroll and
     * mouseScrolled.
     */
    private int scrollOffset = 0;
    private final List<InfusionAnim> activeAnims = new ArrayList<>();
    private final List<PhysicsParticle> physicsParticles = new ArrayList<>();
    private final Random rng = new Random();
    /**
     * Zero means no frame has been drawn yet, so the first frame gets a delta of 0 instead of the
     * whole epoch.
     */
    private long lastFrameTimeMs = 0;
    /**
     * Set once per frame in extractBackground and read by trail spawning in drawParticleSwirl.
     */
    private float currentDtSec = 0;

    public SuggestionInfuserScreen(SuggestionInfuserMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 180);
        this.titleLabelX = 9;
        this.titleLabelY = 5;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 85;
    }

    /**
     * Rebuilt from TweakRegistry.all() on every call, so its order follows the registry and it
     * reflects the stack's current applied tweaks; scrolling, drawing and clicking each call it
     * again.
     */
    private List<Tweak> tweaks() {
        ItemStack stack = this.menu.getSlot(0).getItem();

        if (stack.isEmpty()) return List.of();
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Set<Identifier> applied = appliedTweakIds(stack);
        List<Tweak> filtered = new ArrayList<>();
        for (Tweak t : TweakRegistry.all()) {
            if (!t.appliesTo(itemId)) continue;
            if (applied.contains(t.id())) continue;
            if (!TweakViewFilter.isVisible(t.id())) continue;
            filtered.add(t);
        }
        return filtered;
    }

    private Set<Identifier> appliedTweakIds(ItemStack stack) {
        if (stack.isEmpty()) return Set.of();
        // A stack without the component is treated like one with no applied tweaks.
        AppliedTweaks applied = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
        if (applied.tweaks().isEmpty()) return Set.of();
        return Set.copyOf(applied.tweaks());
    }

    private boolean slotEmpty() {
        return this.menu.getSlot(0).getItem().isEmpty();
    }

    private int contentHeight() { return tweaks().size() * ENTRY_HEIGHT; }
    /**
     * Example: 5 tweaks give 105 px of content, so the list can scroll 105 − 63 = 42 px; three or
     * fewer tweaks give 0.
     */
    private int maxScroll() { return Math.max(0, contentHeight() - LIST_HEIGHT); }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Timing uses wall-clock milliseconds, so impact fires on the first tick at or after 1840
        // ms, not on a tick count.
        long now = System.currentTimeMillis();
        Iterator<InfusionAnim> it = activeAnims.iterator();
        long impactAt = (long)(ANIM_DURATION_MS * IMPACT_TRIGGER);
        while (it.hasNext()) {
            InfusionAnim anim = it.next();
            long age = now - anim.startTimeMs;
            // The flags make the sounds and the burst each happen once per animation even though
            // later ticks still pass the age test.
            if (!anim.impactPlayed && age >= impactAt) {
                playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.3f);
                playSound(SoundEvents.PLAYER_LEVELUP, 0.5f);
                anim.impactPlayed = true;
            }
            if (!anim.burstSpawned && age >= impactAt) {
                spawnImpactBurst(anim.color, now);
                anim.burstSpawned = true;
            }
            // Drawing clamps t to 1, so an animation is fully faded before it is dropped here at
            // 2000 ms.
            if (age >= ANIM_DURATION_MS) it.remove();
        }
    }

    @Override public void extractBackground(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        long now = System.currentTimeMillis();
        // Delta is capped at 0.1 s so that a stall does not fling particles a long way in one
        // step.
        currentDtSec = lastFrameTimeMs == 0 ? 0 : Math.min(0.1f, (now - lastFrameTimeMs) / 1000f);
        lastFrameTimeMs = now;

        super.extractBackground(extractor, mouseX, mouseY, partialTick);
        final int x = (this.width  - this.imageWidth)  / 2;
        final int y = (this.height - this.imageHeight) / 2;

        extractor.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND, x, y, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
        // The list and scrollbar are drawn only while slot 0 holds an item, but animations and
        // particles keep running when it is empty.
        if (!slotEmpty()) {
            drawTweakList(extractor, x + LIST_X, y + LIST_Y, mouseX, mouseY);
            drawScrollbar(extractor, x + LIST_X + LIST_WIDTH - SCROLLBAR_WIDTH, y + LIST_Y);
        }
        drawInfusionAnimations(extractor, x, y, partialTick);
        // The update runs before the draw, so particles past their lifetime are removed before
        // drawing.
        updatePhysicsParticles(currentDtSec, now);
        drawPhysicsParticles(extractor, now);
    }

    private void drawTweakList(GuiGraphicsExtractor extractor, int lx, int ly, int mouseX, int mouseY) {
        // Clamping before positions are computed keeps the visible window valid after the list has
        // shrunk.
        clampScroll();
        List<Tweak> all = tweaks();
        if (all.isEmpty()) {
            extractor.centeredText(this.font, Component.literal("No tweaks"), lx + LIST_WIDTH / 2, ly + LIST_HEIGHT / 2 - this.font.lineHeight / 2, 0xFF555555);
            return;
        }
        // The result is 108 − 4 − 2 = 102 px, which leaves a 2 px gap before the scrollbar;
        // mouseClicked uses the same width for hit testing.
        int textAreaWidth = LIST_WIDTH - SCROLLBAR_WIDTH - 2;
        // The scissor clips entries that are only partly inside the list area.
        extractor.enableScissor(lx, ly, lx + textAreaWidth, ly + LIST_HEIGHT);

        for (int i = 0; i < all.size(); i++) {
            int entryY = ly + i * ENTRY_HEIGHT - scrollOffset;
            // skip entries scrolled fully outside the list area
            if (entryY + ENTRY_HEIGHT < ly || entryY > ly + LIST_HEIGHT) continue;
            Tweak tweak = all.get(i);
            // The last 2 px of each entry are left out so that neighbouring entries have a gap,
            // and mouseClicked uses the same bounds.
            boolean hovered = mouseX >= lx && mouseX < lx + textAreaWidth && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT - 2;
            if (hovered) {
                extractor.fill(lx, entryY, lx + textAreaWidth, entryY + ENTRY_HEIGHT - 2, ENTRY_HOVER);
            }
            Component nameLine = Component.literal(tweak.displayName()).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(tweak.color())));
            extractor.text(this.font, nameLine, lx + 3, entryY + 1, 0xFFFFFFFF);
            extractor.text(this.font, "by " + tweak.commenter(), lx + 3, entryY + 1 + this.font.lineHeight, COMMENTER_COLOR);
        }
        extractor.disableScissor();
    }

    private void drawScrollbar(GuiGraphicsExtractor extractor, int barX, int barY) {
        extractor.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + LIST_HEIGHT, SCROLLBAR_TRACK);
        int max = maxScroll();
        // Thumb size is proportional to the visible share: 63 × 63 / 105 = 37 px for 5 tweaks,
        // never less than 10.
        int thumbHeight = max <= 0 ? LIST_HEIGHT : Math.max(10, (LIST_HEIGHT * LIST_HEIGHT) / contentHeight());
        // Example: with offset 42 of max 42 and a 37 px thumb, the thumb sits at barY + 26, the
        // bottom of the track.
        int thumbY = max <= 0 ? barY : barY + ((LIST_HEIGHT - thumbHeight) * scrollOffset) / max;
        extractor.fill(barX, thumbY, barX + SCROLLBAR_WIDTH, thumbY + thumbHeight, SCROLLBAR_THUMB);
    }

    private void drawInfusionAnimations(GuiGraphicsExtractor extractor, int screenLeft, int screenTop, float partialTick) {
        if (activeAnims.isEmpty()) return;
        long now = System.currentTimeMillis();
        // The swirl centres on the point (33, 66) from the GUI corner, the same point
        // spawnImpactBurst uses.
        int cx = screenLeft + 25 + 8, cy = screenTop + 58 + 8;
        for (InfusionAnim anim : activeAnims) {
            float t = (now - anim.startTimeMs) / (float) ANIM_DURATION_MS;
            if (t < 0) t = 0;
            if (t > 1f) t = 1f;
            drawParticleSwirl(extractor, cx, cy, t, anim.color);
        }
    }

    private void drawParticleSwirl(GuiGraphicsExtractor extractor, int cx, int cy, float t, int color) {
        float alpha = 1f;
        float radius;
        // Below t 0.5 the orbit stays at 24 px; up to the impact it shrinks as 1 − s², for example
        // t 0.71 gives s 0.5 and a radius of 18; after impact it collapses to 0 while alpha fades
        // linearly to 0.
        if (t < 0.5f) radius = PARTICLE_ORBIT_RADIUS;
        else if (t < IMPACT_TRIGGER) { float s = (t - 0.5f) / (IMPACT_TRIGGER - 0.5f); radius = PARTICLE_ORBIT_RADIUS * (1f - s * s); }
        else { radius = 0; float f = (t - IMPACT_TRIGGER) / (1f - IMPACT_TRIGGER); alpha = 1f - f; }

        // The t² term makes the spin speed up toward the impact: t 0.5 gives 2.75π and t 1 gives
        // 9.5π.
        float baseAngle = (t * 1.5f + t * t * 8f) * (float) Math.PI;
        int alphaByte = Math.max(0, Math.min(255, (int)(alpha * 255)));
        int rgb = color & 0xFFFFFF;
        int particleColor = (alphaByte << 24) | rgb;

        // After impact a coloured square grows from a half-size of 5 px to 27 px, and a white core
        // at 45% of that size (at least 2 px) sits on it; both fade with (1 − f)².
        if (t >= IMPACT_TRIGGER) {
            float flashT = (t - IMPACT_TRIGGER) / (1f - IMPACT_TRIGGER);
            float flashRadius = 5f + flashT * 22f;
            float flashAlpha = (1f - flashT) * (1f - flashT);
            int outerAlpha = Math.max(0, Math.min(255, (int)(flashAlpha * 200)));
            int coreAlpha = Math.max(0, Math.min(255, (int)(flashAlpha * 240)));
            int outerColor = (outerAlpha << 24) | rgb;
            int coreColor = (coreAlpha << 24) | 0xFFFFFF;
            int r = (int)flashRadius, rCore = Math.max(2, (int)(flashRadius * 0.45f));
            extractor.fill(cx - r, cy - r, cx + r + 1, cy + r + 1, outerColor);
            extractor.fill(cx - rCore, cy - rCore, cx + rCore + 1, cy + rCore + 1, coreColor);
        }

        long now = System.currentTimeMillis();
        float trailProb = TRAILS_PER_SEC_PER_PARTICLE * currentDtSec;
        // Trails spawn only while particles still orbit, before impact and with a radius above 1
        // px.
        boolean spawnTrails = t < IMPACT_TRIGGER && radius > 1;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            float angle = baseAngle + (float)(i * Math.PI * 2 / PARTICLE_COUNT);
            int px = cx + (int)(Math.cos(angle) * radius);
            int py = cy + (int)(Math.sin(angle) * radius);
            drawParticle(extractor, px, py, particleColor, i);
            if (spawnTrails && rng.nextFloat() < trailProb) {
                // Trail particles drift up at 6–10 px/s with a small sideways jitter, have no
                // gravity and live 350–549 ms.
                physicsParticles.add(new PhysicsParticle(px, py, (rng.nextFloat() - 0.5f) * 6, -6 - rng.nextFloat() * 4, now, 350 + rng.nextInt(200), color, rng.nextInt(3), false));
            }
        }
    }

    private void drawParticle(GuiGraphicsExtractor extractor, int cx, int cy, int color, int variant) {
        // The variant picks the shape modulo 3, so any non-negative variant maps to a sparkle, a
        // diamond or a star.
        switch (variant % 3) { case 0 -> drawSparkle(extractor, cx, cy, color); case 1 -> drawDiamond(extractor, cx, cy, color); default -> drawStar(extractor, cx, cy, color); }
    }

    /**
     * A single pixel with four arm pixels set one pixel away from it, leaving gaps.
     */
    private void drawSparkle(GuiGraphicsExtractor extractor, int cx, int cy, int color) {
        extractor.fill(cx, cy, cx + 1, cy + 1, color);
        extractor.fill(cx - 2, cy, cx - 1, cy + 1, color); extractor.fill(cx + 2, cy, cx + 3, cy + 1, color);
        extractor.fill(cx, cy - 2, cx + 1, cy - 1, color); extractor.fill(cx, cy + 2, cx + 1, cy + 3, color);
    }

    private void drawDiamond(GuiGraphicsExtractor extractor, int cx, int cy, int color) {
        extractor.fill(cx, cy, cx + 1, cy + 1, color);
        extractor.fill(cx - 1, cy, cx, cy + 1, color); extractor.fill(cx + 1, cy, cx + 2, cy + 1, color);
        extractor.fill(cx, cy - 1, cx + 1, cy, color); extractor.fill(cx, cy + 1, cx + 1, cy + 2, color);
    }

    /**
     * The centre, the four orthogonal pixels and the four diagonals together fill the whole 3×3
     * block.
     */
    private void drawStar(GuiGraphicsExtractor extractor, int cx, int cy, int color) {
        extractor.fill(cx, cy, cx + 1, cy + 1, color);
        extractor.fill(cx - 1, cy, cx, cy + 1, color); extractor.fill(cx + 1, cy, cx + 2, cy + 1, color);
        extractor.fill(cx, cy - 1, cx + 1, cy, color); extractor.fill(cx, cy + 1, cx + 1, cy + 2, color);
        extractor.fill(cx - 1, cy - 1, cx, cy, color); extractor.fill(cx + 1, cy + 1, cx + 2, cy + 2, color);
        extractor.fill(cx - 1, cy + 1, cx, cy + 2, color); extractor.fill(cx + 1, cy - 1, cx + 2, cy, color);
    }

    private void spawnImpactBurst(int color, long now) {
        int x = (this.width - this.imageWidth) / 2, y = (this.height - this.imageHeight) / 2;
        float cx = x + 25 + 8, cy = y + 58 + 8;
        for (int i = 0; i < RING_BURST_COUNT; i++) {
            float angle = (float)(i * Math.PI * 2 / RING_BURST_COUNT);
            // Ring speed is 24 × 3.75 = 90 px/s; with no gravity and a 450 ms life, each ring
            // particle travels 40.5 px outward.
            float speed = PARTICLE_ORBIT_RADIUS * 3.75f;
            physicsParticles.add(new PhysicsParticle(cx, cy, (float)Math.cos(angle) * speed, (float)Math.sin(angle) * speed, now, 450, color, 2, false));
        }
        for (int i = 0; i < DEBRIS_BURST_COUNT; i++) {
            float angle = (float)(rng.nextDouble() * Math.PI * 2);
            // Debris speed ranges from 35 to 90 px/s in a random direction, and the −30 tilts vy
            // upward because screen y grows downward.
            float speed = 35 + rng.nextFloat() * 55;
            float vx = (float)Math.cos(angle) * speed;
            float vy = (float)Math.sin(angle) * speed - 30; // slight upward bias
            physicsParticles.add(new PhysicsParticle(cx, cy, vx, vy, now, 700 + rng.nextInt(400), color, rng.nextInt(3), true));
        }
    }

    private void updatePhysicsParticles(float dtSec, long now) {
        if (physicsParticles.isEmpty()) return;
        Iterator<PhysicsParticle> it = physicsParticles.iterator();
        while (it.hasNext()) {
            PhysicsParticle p = it.next();
            // An expired particle is removed before it moves, so it is never stepped past its
            // lifetime.
            if (now - p.startTimeMs >= p.lifetimeMs) { it.remove(); continue; }
            // The position is stepped with the old velocity and gravity is applied afterwards, so
            // debris falls faster each frame.
            p.x += p.vx * dtSec;
            p.y += p.vy * dtSec;
            if (p.gravity) p.vy += GRAVITY_PX_SEC2 * dtSec;
        }
    }

    private void drawPhysicsParticles(GuiGraphicsExtractor extractor, long now) {
        if (physicsParticles.isEmpty()) return;
        for (PhysicsParticle p : physicsParticles) {
            float age = (float)(now - p.startTimeMs) / p.lifetimeMs;
            if (age >= 1f) continue;
            // 1 − age² keeps particles bright early and fades them late: half-way through life,
            // alpha is 0.75.
            float alpha = 1f - age * age;
            int alphaByte = Math.max(0, Math.min(255, (int)(alpha * 255)));
            int color = (alphaByte << 24) | (p.color & 0xFFFFFF);
            drawParticle(extractor, (int) p.x, (int) p.y, color, p.variant);
        }
    }

    private static final class InfusionAnim {
        /**
         * The two booleans are changed only by containerTick, once each, when the animation
         * reaches impact.
         */
        final long startTimeMs; final int color; boolean impactPlayed; boolean burstSpawned;
        InfusionAnim(long startTimeMs, int color) { this.startTimeMs = startTimeMs; this.color = color; }
    }

    private static final class PhysicsParticle {
        /**
         * Position is in screen pixels and velocity in pixels per second; the lifetime counts from
         * startTimeMs.
         */
        float x, y, vx, vy; final long startTimeMs; final int lifetimeMs; final int color; final int variant; final boolean gravity;
        PhysicsParticle(float x, float y, float vx, float vy, long startTimeMs, int lifetimeMs, int color, int variant, boolean gravity) { this.x = x; this.y = y; this.vx = vx; this.vy = vy; this.startTimeMs = startTimeMs; this.lifetimeMs = lifetimeMs; this.color = color; this.variant = variant; this.gravity = gravity; }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = maxScroll();
        // Scrolling is passed to the parent when the list fits or the scroll is horizontal only.
        if (max <= 0 || scrollY == 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // One notch moves one entry (21 px), and scrolling up (positive scrollY) lowers the
        // offset; for example, offset 0 with scrollY −1 becomes 21, limited to maxScroll.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int)(scrollY * ENTRY_HEIGHT)));
        return true;
    }

    // The list shrinks as tweaks are applied, so the offset is pulled back into [0, maxScroll()].
    private void clampScroll() { scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset)); }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button picks a tweak; any other click, or a click outside every entry,
        // goes to the parent screen.
        if (event.button() == 0) {
            int x = (this.width - this.imageWidth) / 2, y = (this.height - this.imageHeight) / 2;
            int lx = x + LIST_X, ly = y + LIST_Y, textAreaWidth = LIST_WIDTH - SCROLLBAR_WIDTH - 2;
            double mx = event.x(), my = event.y();
            if (mx >= lx && mx < lx + textAreaWidth && my >= ly && my < ly + LIST_HEIGHT) {
                // Clamping first makes the hit positions match the entries as they were last
                // drawn.
                clampScroll();
                List<Tweak> all = tweaks();
                for (int i = 0; i < all.size(); i++) {
                    int entryY = ly + i * ENTRY_HEIGHT - scrollOffset;
                    if (my >= entryY && my < entryY + ENTRY_HEIGHT - 2) {
                        Tweak tweak = all.get(i);
                        playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.6f);
                        if (this.menu.getSlot(0).hasItem()) {
                            // The animation takes the tweak's own colour, so the swirl, trails and
                            // burst all share it.
                            activeAnims.add(new InfusionAnim(System.currentTimeMillis(), tweak.color()));
                            playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 0.8f);
                        }
                        // Only the tweak id is sent; once the stack in slot 0 lists it among its
                        // applied tweaks, tweaks() stops returning it.
                        ClientPlayNetworking.send(new ApplyTweakPayload(tweak.id()));
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Sounds go through forUI, so they play at the given volume without a position in the world.
     */
    private void playSound(SoundEvent sound, float volume) { Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, volume)); }
}
