package com.obnoto.util;

/**
 * Thread-local counter used to tell cascade (splash) processing apart from
 * ordinary damage handling.
 */
public final class CascadeFlags {
    /** Per-thread depth counter for splash dispatch — non-zero means we are
     *  currently inside a splash cascade. */
    private static final ThreadLocal<Integer> SPLASH_DEPTH = ThreadLocal.withInitial(() -> 0);

    /** Open a cascade window; must be paired with {@link #exitSplash}. */
    public static void enterSplash()  { SPLASH_DEPTH.set(SPLASH_DEPTH.get() + 1); }

    public static void exitSplash() {
        // Clamped at zero so an unmatched exit can't go negative. A negative value would make the
        // next enterSplash leave inSplash false.
        int next = SPLASH_DEPTH.get() - 1;
        if (next < 0) next = 0;
        SPLASH_DEPTH.set(next);
    }

    public static boolean inSplash() { return SPLASH_DEPTH.get() > 0; }

    private CascadeFlags() {}
}
