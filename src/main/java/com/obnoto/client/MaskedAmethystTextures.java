package com.obnoto.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.obnoto.OneItemMod;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Keeps a map from original entity texture location to a runtime-baked
 * {@link DynamicTexture} whose alpha comes from the original texture and whose RGB is sampled
 * from the amethyst block texture tiled over UV, so the mob reads as wearing an amethyst
 * outer layer.
 *
 * <p>The original pixels come either from the resource manager or, if that misses, from the
 * {@link DynamicTexture} currently registered in the {@code TextureManager} under that
 * identifier. Textures already in {@code oneitem:cursed/} are outputs of this class and are
 * never re-masked.
 */
@Environment(EnvType.CLIENT)
public final class MaskedAmethystTextures {
	private MaskedAmethystTextures() {}

	private static final Identifier AMETHYST_TEXTURE =
			Identifier.fromNamespaceAndPath("minecraft", "textures/block/amethyst_block.png");

	/**
	 * Only successful bakes are stored. A texture that fails to bake is retried on every later
	 * call.
	 */
	private static final Map<Identifier, Identifier> CACHE = new HashMap<>();

	/**
	 * Returns a baked "amethyst-wearing" {@link Identifier} for {@code original}, or
	 * {@code original} unchanged if we can't bake it. Safe to call repeatedly (cached).
	 *
	 * <p>Skips bake-on-bake: if {@code original} is already in our own {@code oneitem:cursed/}
	 * namespace we just pass it through.
	 */
	public static Identifier getOrCreate(Identifier original) {
		// Generated ids always start with oneitem:cursed/, so baked output is never baked again.
		if ("oneitem".equals(original.getNamespace()) && original.getPath().startsWith("cursed/")) {
			return original;
		}
		Identifier cached = CACHE.get(original);
		if (cached != null) return cached;

		Identifier generated = tryGenerate(original);
		// Callers always get a usable id, falling back to the original.
		if (generated == null) return original;
		CACHE.put(original, generated);
		return generated;
	}

	private static Identifier tryGenerate(Identifier original) {
		NativeImage origImage = loadOriginalOwned(original);
		if (origImage == null) return null;

		NativeImage amethystImage;
		try {
			amethystImage = loadResourceImage(Minecraft.getInstance().getResourceManager(), AMETHYST_TEXTURE);
		} catch (IOException e) {
			OneItemMod.LOGGER.warn("Curse overlay: failed to load amethyst texture {}", AMETHYST_TEXTURE, e);
			// The original image is owned here, so it must be closed on this early exit too.
			origImage.close();
			return null;
		}

		// Entity texture sizes vary; the amethyst texture is tiled across the entity texture
		// by wrapping the sample coordinates.
		NativeImage masked = new NativeImage(origImage.getWidth(), origImage.getHeight(), false);
		int amethystW = amethystImage.getWidth();
		int amethystH = amethystImage.getHeight();
		for (int y = 0; y < origImage.getHeight(); y++) {
			for (int x = 0; x < origImage.getWidth(); x++) {
				int origPixel = origImage.getPixel(x, y);
				int origAlpha = (origPixel >> 24) & 0xFF;
				// Fully transparent pixels stay empty, so the overlay covers exactly the
				// original's opaque pixels.
				if (origAlpha == 0) {
					masked.setPixel(x, y, 0);
					continue;
				}
				// Modulo tiles the amethyst image. Example: with a 16-wide amethyst image, x = 37
				// samples column 5.
				int amePixel = amethystImage.getPixel(x % amethystW, y % amethystH);
				int ameRgb = amePixel & 0x00FFFFFF;
				// Alpha comes from the original and colour from amethyst, so partly transparent
				// edges keep their softness.
				masked.setPixel(x, y, (origAlpha << 24) | ameRgb);
			}
		}
		origImage.close();
		// masked is not closed here because it is handed to the DynamicTexture below.
		amethystImage.close();

		Identifier dynId = Identifier.fromNamespaceAndPath(
				"oneitem", "cursed/" + sanitize(original));
		DynamicTexture dynTex = new DynamicTexture(() -> "oneitem/cursed:" + original, masked);
		Minecraft.getInstance().getTextureManager().register(dynId, dynTex);
		return dynId;
	}

	/**
	 * Returns an owned {@link NativeImage} containing the original pixels at {@code original},
	 * read from the resource manager or copied from a registered {@link DynamicTexture}.
	 * Returns {@code null} if neither source is available.
	 */
	private static NativeImage loadOriginalOwned(Identifier original) {
		ResourceManager rm = Minecraft.getInstance().getResourceManager();
		Optional<Resource> opt = rm.getResource(original);
		if (opt.isPresent()) {
			try (InputStream is = opt.get().open()) {
				return NativeImage.read(is);
			} catch (IOException e) {
				// A read failure does not give up; the registered-texture path below still gets a
				// try.
				OneItemMod.LOGGER.warn("Curse overlay: failed to read resource texture {}", original, e);
				// fall through to registry path below
			}
		}

		// Fall-through: only DynamicTexture exposes its NativeImage pixels.
		AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(original);
		if (tex instanceof DynamicTexture dyn) {
			NativeImage live = dyn.getPixels();
			if (live != null) {
				// A copy is returned so the caller can close it without freeing the live texture's
				// pixels.
				NativeImage copy = new NativeImage(live.getWidth(), live.getHeight(), false);
				copy.copyFrom(live);
				return copy;
			}
		}
		return null;
	}

	private static NativeImage loadResourceImage(ResourceManager rm, Identifier id) throws IOException {
		Optional<Resource> opt = rm.getResource(id);
		// A missing resource is turned into an IOException, so tryGenerate's single catch handles
		// both cases.
		if (opt.isEmpty()) throw new IOException("Resource not found: " + id);
		try (InputStream is = opt.get().open()) {
			return NativeImage.read(is);
		}
	}

	private static String sanitize(Identifier id) {
		// Slashes and dots become underscores so the whole original id fits in one path segment
		// after cursed/.
		return id.getNamespace() + "_" + id.getPath().replace('/', '_').replace('.', '_');
	}
}
