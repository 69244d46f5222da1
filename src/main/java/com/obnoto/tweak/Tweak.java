package com.obnoto.tweak;

import java.util.List;

import net.minecraft.resources.Identifier;

public record Tweak(Identifier id, String displayName, String commenter, int color, List<Identifier> appliesTo) {

    /**
     * Used when a tweak file gives no color or one that cannot be parsed.
     */
    public static final int DEFAULT_COLOR = 0xCC88FF;

    /** True if this tweak may be applied to {@code itemId}. Empty {@link #appliesTo} allows all items. */
    public boolean appliesTo(Identifier itemId) {
        return appliesTo.isEmpty() || appliesTo.contains(itemId);
    }
}
