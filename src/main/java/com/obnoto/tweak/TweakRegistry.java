/*
 * Loads tweak definitions once from JSON files bundled in the mod and keeps them in a static map
 * keyed by identifier. bootstrap walks the sword_tweaks directory and passes each .json file, in
 * sorted path order, to loadOne. loadOne reads the name, commenter, color and applies_to fields,
 * falling back to defaults where they are missing. The lookup methods read the same map, so they
 * find nothing until bootstrap has run. A file whose JSON is not an object is logged and skipped.
 */
package com.obnoto.tweak;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnoto.OneItemMod;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;

public final class TweakRegistry {

    /**
     * A LinkedHashMap keeps insertion order, so all() returns tweaks in the sorted file order used
     * during loading.
     */
    private static final Map<Identifier, Tweak> TWEAKS = new LinkedHashMap<>();
    private static boolean loaded = false;

    private TweakRegistry() {}

    public static void bootstrap() {
        // The flag is set before any loading, so a repeat call returns at once even when the first
        // call found no mod container or directory.
        if (loaded) return;
        loaded = true;

        Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer("oneitem");
        if (mod.isEmpty()) {
            OneItemMod.LOGGER.warn("Could not locate mod container; no tweaks loaded.");
            return;
        }
        Optional<Path> dir = mod.get().findPath("assets/oneitem/sword_tweaks");
        if (dir.isEmpty()) {
            OneItemMod.LOGGER.info("No sword_tweaks directory found in mod resources.");
            return;
        }
        // Files.walk also descends into subdirectories, and try-with-resources closes the stream.
        try (Stream<Path> stream = Files.walk(dir.get())) {
            stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .forEach(TweakRegistry::loadOne);
        } catch (Exception e) {
            OneItemMod.LOGGER.error("Failed to walk sword_tweaks directory", e);
        }
        OneItemMod.LOGGER.info("Loaded {} sword tweak(s).", TWEAKS.size());
    }

    private static void loadOne(Path path) {
        String fileName = path.getFileName().toString();
        // The id comes only from the file name, so sub/sharp.json becomes oneitem:sharp. Files
        // with the same name in different folders get the same id, and the one later in sort order
        // replaces the earlier one in the map.
        String idPath = fileName.substring(0, fileName.length() - ".json".length());
        Identifier id = Identifier.fromNamespaceAndPath("oneitem", idPath);
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                OneItemMod.LOGGER.warn("Tweak {} is not a JSON object; skipping.", id);
                return;
            }
            JsonObject obj = root.getAsJsonObject();
            // Missing fields fall back to the file stem for the name, "Unknown" for the commenter
            // and DEFAULT_COLOR for the color.
            String name = obj.has("name") ? obj.get("name").getAsString() : idPath;
            String commenter = obj.has("commenter") ? obj.get("commenter").getAsString() : "Unknown";
            int color = obj.has("color")
                    ? parseColor(obj.get("color").getAsString())
                    : Tweak.DEFAULT_COLOR;
            List<Identifier> appliesTo = parseAppliesTo(obj, id);
            TWEAKS.put(id, new Tweak(id, name, commenter, color, appliesTo));
        } catch (Exception e) {
            OneItemMod.LOGGER.error("Failed to load tweak {}", id, e);
        }
    }

    private static List<Identifier> parseAppliesTo(JsonObject obj, Identifier tweakId) {
        if (!obj.has("applies_to")) return List.of();
        JsonElement el = obj.get("applies_to");
        if (!el.isJsonArray()) return List.of();
        JsonArray arr = el.getAsJsonArray();
        List<Identifier> out = new ArrayList<>(arr.size());
        for (JsonElement entry : arr) {
            // getAsString throws for a non-primitive entry, and the caller's catch then skips the
            // whole tweak. A string that fails to parse as an identifier is only logged and
            // dropped.
            Identifier parsed = Identifier.tryParse(entry.getAsString());
            if (parsed == null) {
                OneItemMod.LOGGER.warn("Tweak {} has invalid applies_to entry: {}", tweakId, entry);
                continue;
            }
            out.add(parsed);
        }
        return List.copyOf(out);
    }

    private static int parseColor(String value) {
        // An optional leading # is accepted, so "#FF8800" parses to 0xFF8800. Text that is not hex
        // falls back to the default color.
        String hex = value.startsWith("#") ? value.substring(1) : value;
        try {
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return Tweak.DEFAULT_COLOR;
        }
    }

    public static Collection<Tweak> all() {
        // Returns the map's live values view rather than a copy.
        return TWEAKS.values();
    }

    public static Optional<Tweak> get(Identifier id) {
        // Returns empty for an unknown id, and for every id before bootstrap has run.
        return Optional.ofNullable(TWEAKS.get(id));
    }

    public static boolean contains(Identifier id) {
        return TWEAKS.containsKey(id);
    }
}
