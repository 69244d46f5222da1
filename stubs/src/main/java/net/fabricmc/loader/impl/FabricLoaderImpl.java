// Stand-in for the Fabric loader's implementation: reads each fabric.mod.json on the classpath, runs entrypoints, lists mixin configs.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
	private final Map<String, Mod> mods = new LinkedHashMap<>();

	private FabricLoaderImpl() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				Mod mod = read(url);
				mods.put(mod.id, mod);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read fabric.mod.json", e);
		}
	}

	private static Mod read(URL url) throws IOException {
		JsonObject json;
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			json = JsonParser.parseReader(reader).getAsJsonObject();
		}
		Mod mod = new Mod(json.get("id").getAsString(), root(url));
		JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
		for (String key : entrypoints.keySet()) {
			List<String> classes = new ArrayList<>();
			for (JsonElement e : entrypoints.getAsJsonArray(key)) {
				// Object entries keep only their value; Fabric Loader also honours an adapter key
				// there, which is ignored here.
				classes.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
			}
			mod.entrypoints.put(key, classes);
		}
		if (json.has("mixins")) {
			for (JsonElement e : json.getAsJsonArray("mixins")) {
				// An environment key on an object entry is ignored, so client-only mixin configs
				// are listed on every side, unlike Fabric Loader.
				mod.mixins.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
			}
		}
		return mod;
	}

	/** The folder or jar file system root that holds this fabric.mod.json. */
	private static Path root(URL url) throws IOException {
		try {
			URI uri = url.toURI();
			if (uri.getScheme().equals("jar")) {
				try {
					return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
				} catch (FileSystemAlreadyExistsException e) {
					return FileSystems.getFileSystem(uri).getPath("/");
				}
			}
			return Path.of(uri).getParent();
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
	}

	@Override
	public Optional<ModContainer> getModContainer(String id) {
		return Optional.ofNullable(mods.get(id));
	}

	@Override
	public Collection<ModContainer> getAllMods() {
		// Only mods found on the classpath appear; Fabric Loader also lists built-in entries such
		// as minecraft, java and fabricloader.
		return List.copyOf(mods.values());
	}

	/** Host: every mixin config named by the loaded mods. */
	public List<String> getMixinConfigs() {
		List<String> out = new ArrayList<>();
		for (Mod mod : mods.values()) out.addAll(mod.mixins);
		return out;
	}

	/** Host: creates and calls every mod's entrypoints of one kind ("main" or "client"). */
	public void invokeEntrypoints(String key) {
		for (Mod mod : mods.values()) {
			for (String className : mod.entrypoints.getOrDefault(key, List.of())) {
				Object entrypoint;
				try {
					// Entrypoints are built only through a no-argument constructor; Fabric
					// Loader's default adapter also accepts field and method references.
					entrypoint = Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + className + " of mod " + mod.id, e);
				}
				if (entrypoint instanceof ModInitializer main && key.equals("main")) main.onInitialize();
				else if (entrypoint instanceof ClientModInitializer client && key.equals("client")) client.onInitializeClient();
				else throw new IllegalStateException(className + " is not a " + key + " entrypoint");
			}
		}
	}

	private static final class Mod implements ModContainer {
		final String id;
		final Path root;
		final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
		final List<String> mixins = new ArrayList<>();

		Mod(String id, Path root) {
			this.id = id;
			this.root = root;
		}

		@Override
		public Optional<Path> findPath(String file) {
			Path path = root.resolve(file);
			return Files.exists(path) ? Optional.of(path) : Optional.empty();
		}
	}
}
