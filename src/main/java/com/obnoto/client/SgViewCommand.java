/*
 * Registers a client-side /sgview command tree that edits the shown-tweak filter held in
 * TweakViewFilter. The all and none branches reset the filter directly. The show and hide branches
 * take a greedy string, resolve it to a registered Tweak and add or remove its id in the filter.
 * They then report whether anything changed, together with the resulting visible count. Unknown
 * names send an error and return 0; every other branch returns 1.
 */
package com.obnoto.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.obnoto.tweak.Tweak;
import com.obnoto.tweak.TweakRegistry;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Client-side command controlling which tweaks are shown:
 *
 * <pre>
 *   /sgview show &lt;tweak&gt;   # add a tweak to the shown list
 *   /sgview hide &lt;tweak&gt;   # remove it from the shown list
 *   /sgview all             # show every tweak (clear the filter)
 *   /sgview none            # hide every tweak
 * </pre>
 *
 * {@code <tweak>} autocompletes from registered {@link Tweak}s. The shown list
 * is kept in {@link TweakViewFilter}.
 */
@Environment(EnvType.CLIENT)
public final class SgViewCommand {

    /**
     * Every feedback and error message starts with this prefix.
     */
    private static final String PREFIX = "[sgview] ";

    /** Tab-completion over the registered tweak id paths. */
    private static final SuggestionProvider<FabricClientCommandSource> TWEAK_SUGGESTIONS = (ctx, builder) -> {
        // Matching is a case-insensitive prefix test on the id path only, so an empty remainder
        // suggests every registered tweak.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (Tweak tweak : TweakRegistry.all()) {
            String path = tweak.id().getPath();
            if (path.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(path);
            }
        }
        return builder.buildFuture();
    };

    private SgViewCommand() {}

    public static void register() {
        // The tree is only added when the client command registration event fires, so this method
        // just hooks the callback.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) ->
            dispatcher.register(
                ClientCommands.literal("sgview")
                    .then(ClientCommands.literal("all").executes(ctx -> {
                        TweakViewFilter.showAll();
                        feedback(ctx.getSource(), "Showing all tweaks.");
                        return 1;
                    }))
                    .then(ClientCommands.literal("none").executes(ctx -> {
                        TweakViewFilter.showNone();
                        feedback(ctx.getSource(), "Cleared the tweak list.");
                        return 1;
                    }))
                    .then(ClientCommands.literal("show")
                        .then(ClientCommands.argument("tweak", StringArgumentType.greedyString())
                            .suggests(TWEAK_SUGGESTIONS)
                            .executes(ctx -> showTweak(ctx.getSource(), StringArgumentType.getString(ctx, "tweak")))))
                    .then(ClientCommands.literal("hide")
                        .then(ClientCommands.argument("tweak", StringArgumentType.greedyString())
                            .suggests(TWEAK_SUGGESTIONS)
                            .executes(ctx -> hideTweak(ctx.getSource(), StringArgumentType.getString(ctx, "tweak")))))));
    }

    private static int showTweak(FabricClientCommandSource source, String arg) {
        Tweak tweak = resolve(arg);
        if (tweak == null) {
            source.sendError(Component.literal(PREFIX + "Unknown tweak: " + arg));
            return 0;
        }
        boolean added = TweakViewFilter.show(tweak.id());
        String verb = added ? "Now showing: " : "Already showing: ";
        // The count is read after the add, so running none and then show on one tweak reports 1
        // total.
        feedback(source, verb + tweak.displayName() + " (" + TweakViewFilter.visibleCount() + " total)");
        return 1;
    }

    private static int hideTweak(FabricClientCommandSource source, String arg) {
        Tweak tweak = resolve(arg);
        if (tweak == null) {
            source.sendError(Component.literal(PREFIX + "Unknown tweak: " + arg));
            return 0;
        }
        boolean removed = TweakViewFilter.hide(tweak.id());
        String verb = removed ? "Hid: " : "Already hidden: ";
        // Hiding while everything is shown first seeds the filter with all registered tweaks, so
        // with 5 registered the message reads (4 showing).
        feedback(source, verb + tweak.displayName() + " (" + TweakViewFilter.visibleCount() + " showing)");
        return 1;
    }

    /**
     * Resolve a user-typed tweak name. Accepts the bare path in the mod's
     * namespace or a full {@code namespace:path} id.
     */
    private static Tweak resolve(String arg) {
        // tryBuild returns null for text that is not a valid path, such as anything containing a
        // colon, so namespaced input skips straight to the full parse. A plain name is always
        // looked up in the oneitem namespace first.
        Identifier bare = Identifier.tryBuild("oneitem", arg);
        Tweak byPath = bare == null ? null : TweakRegistry.get(bare).orElse(null);
        if (byPath != null) {
            return byPath;
        }
        // This second lookup handles namespace:path input, and also gives a colon-free name that
        // missed in oneitem a retry in the default namespace that tryParse applies.
        Identifier full = Identifier.tryParse(arg);
        return full == null ? null : TweakRegistry.get(full).orElse(null);
    }

    private static void feedback(FabricClientCommandSource source, String message) {
        source.sendFeedback(Component.literal(PREFIX + message));
    }
}
