package com.obnoto.client;

import com.obnoto.tweak.Tweak;
import com.obnoto.tweak.TweakRegistry;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.resources.Identifier;

/**
 * Tracks which tweaks should currently be shown; callers consult
 * {@link #isVisible(Identifier)}.
 *
 * <p>Filter state is a boolean flag plus a set. In "all visible" mode
 * {@code filtered == false} and the set is unused. In filtered mode
 * {@code filtered == true} and the set lists exactly the tweaks currently shown.
 * Client-side only.
 */
@Environment(EnvType.CLIENT)
public final class TweakViewFilter {

    private static boolean filtered = false;
    /**
     * Meaningful only while filtered is true.
     */
    private static final Set<Identifier> visible = new HashSet<>();

    private TweakViewFilter() {}

    /** Show every tweak (clear the filter). */
    public static void showAll() {
        filtered = false;
        // Keeps visibleCount at 0 in all-visible mode.
        visible.clear();
    }

    /** Hide every tweak. */
    public static void showNone() {
        filtered = true;
        visible.clear();
    }

    /**
     * Add a tweak to the visible set. Auto-enters filtered mode.
     *
     * @return {@code true} if the tweak was newly added.
     */
    public static boolean show(Identifier id) {
        // The first show from all-visible mode finds the set empty, so only this tweak stays
        // visible.
        filtered = true;
        return visible.add(id);
    }

    /**
     * Remove a tweak from the visible set. Auto-enters filtered mode seeded with
     * every registered tweak, so hiding from "show all" leaves all the others shown.
     *
     * @return {@code true} if the tweak was present and got removed.
     */
    public static boolean hide(Identifier id) {
        // Seeding happens only on the first hide out of all-visible mode. Later hides work on the
        // existing set.
        if (!filtered) {
            filtered = true;
            visible.clear();
            for (Tweak tweak : TweakRegistry.all()) {
                visible.add(tweak.id());
            }
        }
        return visible.remove(id);
    }

    public static boolean isVisible(Identifier id) {
        // Unfiltered, every id is visible, including unregistered ones.
        return !filtered || visible.contains(id);
    }

    public static int visibleCount() {
        // Counts only the set, so it is 0 in all-visible mode even though everything is shown.
        return visible.size();
    }
}
