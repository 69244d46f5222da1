package com.obnoto.tweak.behavior;

import com.obnoto.OneItemMod;
import com.obnoto.init.OneItemModComponents;
import com.obnoto.tweak.AppliedTweaks;
import com.obnoto.util.CascadeFlags;
import com.obnoto.util.ServerTickQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class TweakBehaviors {
    /**
     * Filled only by load(). Keys are oneitem:<path>, and lookups made before load() runs come
     * back empty.
     */
    private static final Map<Identifier, TweakBehavior> BEHAVIORS = new HashMap<>();

    // ----- Cascade dispatch safeguards -----
    //
    // Tweaks can cascade: one tweak's effect may fire every OTHER tweak on
    // the weapon, which might in turn cascade again. To break infinite
    // recursion we bound it explicitly per-thread.

    /** Thread-local depth counter for cascade recursion. Incremented/decremented
     *  by {@link #fireOnAttackToOthers} around the cascade body. */
    private static final ThreadLocal<Integer> CASCADE_DEPTH = ThreadLocal.withInitial(() -> 0);

    /** Hard cap on cascade recursion. Depth 0 = top-level; depth 1 = first
     *  cascade; depth 2 = second cascade. Beyond this peer tweaks are no
     *  longer fired. */
    private static final int MAX_CASCADE_DEPTH = 2;

    private TweakBehaviors() {}

    /**
     * Each registration is keyed by its path, so registering the same path twice keeps only the
     * later behavior.
     */
    public static void load() {
        register("stampede",         new StampedeBehavior());
        register("damage_stack",     new DamageStackBehavior());
        register("hanami",           new HanamiBehavior());
        register("resonance",        new ResonanceBehavior());
        register("green_door",       new GreenDoorBehavior());
        register("geode",            new GeodeBehavior());
        register("beam",             new BeamBehavior());
        register("damage_dealer",    new DamageDealerBehavior());
        register("shadow_arc",       new ShadowArcBehavior());
        register("asteroid",         new AsteroidBehavior());
        register("cows_37_185",      new CowsBehavior());
        register("geode_touch",      new GeodeTouchBehavior());
        register("crystallization",  new CrystallizationBehavior());
        register("evil_laughter",    new EvilLaughterBehavior());
        register("shatter",          new ShatterBehavior());
        register("curse_of_amethyst", new CurseOfAmethystBehavior());
    }

    private static void register(String path, TweakBehavior behavior) {
        BEHAVIORS.put(Identifier.fromNamespaceAndPath("oneitem", path), behavior);
    }

    public static Optional<TweakBehavior> get(Identifier id) {
        return Optional.ofNullable(BEHAVIORS.get(id));
    }

    /** Schedule a deferred action tied to a specific player. If the player
     *  disconnects before the delay expires, the action is silently dropped. */
    public static void scheduleForPlayer(ServerPlayer player,
                                         int delayTicks, Runnable inner) {
        // Capture the scheduling thread's cascade depth so the task keeps
        // its place in the recursion budget when it fires later.
        final int capturedDepth = CASCADE_DEPTH.get();
        ServerTickQueue.schedule(delayTicks, () -> {
            // Runs before the depth is restored, so a dropped task never touches the thread-local.
            if (player.hasDisconnected()) return;
            // Restore the depth that was active at schedule time so the
            // deferred task participates in cascade bounding.
            int prev = CASCADE_DEPTH.get();
            // The tick thread's depth is swapped for the captured one and put back afterwards. A
            // throwing task therefore cannot leave the tick thread with a foreign depth.
            CASCADE_DEPTH.set(capturedDepth);
            try {
                inner.run();
            } finally {
                CASCADE_DEPTH.set(prev);
            }
        });
    }

    /** Dispatch {@code onAttack} for every OTHER tweak on this weapon. The
     *  originating tweak ({@code exceptId}) and tweaks that skip cascades
     *  are excluded.
     *
     *  Guarded by a per-thread recursion counter so a cascade cannot keep
     *  cascading indefinitely. */
    public static void fireOnAttackToOthers(ServerPlayer player,
                                            ItemStack stack, Entity target,
                                            Identifier exceptId) {
        int depth = CASCADE_DEPTH.get();
        // Example: the top-level call at depth 0 dispatches at depth 1, and a nested call at depth
        // 1 dispatches at depth 2. A further call at depth 2 returns here, so peer dispatch nests
        // at most two levels.
        if (depth >= MAX_CASCADE_DEPTH) return; // Too deep — skip peer dispatch.
        AppliedTweaks tweaks = stack.getOrDefault(OneItemModComponents.APPLIED_TWEAKS, AppliedTweaks.EMPTY);
        // Returns before the depth or splash state changes, so there is nothing to undo.
        if (tweaks.tweaks().isEmpty()) return;
        // Raised before the loop so that nested fireOnAttackToOthers calls from peers see the new
        // depth.
        CASCADE_DEPTH.set(depth + 1);
        // Set the splash flag so tweaks that check it return early while
        // the peer onAttack calls run.
        CascadeFlags.enterSplash();
        try {
            for (Identifier id : tweaks.tweaks()) {
                if (id.equals(exceptId)) continue;
                TweakBehavior b = BEHAVIORS.get(id);
                // Ids with no registered behavior are skipped.
                if (b == null || b.skipsCascades()) continue;
                // Each peer is caught on its own so that one failing tweak doesn't stop the rest.
                try {
                    b.onAttack(player, stack, target);
                } catch (Throwable t) {
                    OneItemMod.LOGGER.error("Tweak {} threw during secondary onAttack", id, t);
                }
            }
        } finally {
            // Runs even if the loop throws. The depth is reset to the saved value rather than
            // decremented, and each exitSplash matches the single enterSplash above.
            CascadeFlags.exitSplash();
            CASCADE_DEPTH.set(depth);
        }
    }
}
