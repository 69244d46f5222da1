// Stand-in for Minecraft class net.minecraft.locale.Language: the en_us texts of every loaded mod's assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class Language {
	private static Language instance;
	private final Map<String, String> texts = new HashMap<>();

	/**
	 * Loads lazily on first call, while Minecraft builds its default language when the class
	 * loads.
	 */
	public static Language getInstance() {
		if (instance == null) instance = load();
		return instance;
	}

	private static Language load() {
		Language language = new Language();
		for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
			Optional<Path> assets = mod.findPath("assets");
			if (assets.isEmpty()) continue;
			try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets.get())) {
				for (Path namespace : namespaces) {
					Path file = namespace.resolve("lang/en_us.json");
					if (!Files.exists(file)) continue;
					try (Reader reader = Files.newBufferedReader(file)) {
						JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> language.texts.put(e.getKey(), e.getValue().getAsString()));
					}
				}
			} catch (IOException e) {
				// A read failure throws here, while Minecraft logs a broken language file and goes
				// on.
				throw new UncheckedIOException(e);
			}
		}
		return language;
	}

	public String getOrDefault(String key) {
		return texts.getOrDefault(key, key);
	}
}
