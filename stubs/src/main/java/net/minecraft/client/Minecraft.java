// Stand-in for Minecraft class net.minecraft.client.Minecraft: the client singleton with its player, level, screen and managers, ticking and drawing frames.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
	/** Host: the scaled GUI size screens and the HUD are laid out in. */
	public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
	private static final Identifier HOTBAR_SPRITE = Identifier.fromNamespaceAndPath("minecraft", "textures/gui/sprites/hud/hotbar.png");
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public final Font font = new Font();
	/** Host: the main camera, updated at the start of each level frame. */
	public final Camera camera = new Camera();
	private final TextureManager textureManager = new TextureManager();
	private final ResourceManager resourceManager = ResourceManager.classpathAssets();
	private final SoundManager soundManager = new SoundManager();

	public static Minecraft getInstance() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
	}

	/** One client tick: the player mirrors its server side, the screen ticks, then END_CLIENT_TICK fires. */
	public void tick() {
		if (player != null) player.tick();
		if (screen != null) screen.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** The stand-in client has one thread, so tasks run at once. */
	public void execute(Runnable task) {
		task.run();
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/** Host: one level frame. The camera updates, then every entity with a renderer is extracted and submitted relative to it. */
	public SubmitNodeCollector renderLevel(DeltaTracker deltaTracker) {
		camera.update(deltaTracker);
		CameraRenderState cameraState = new CameraRenderState();
		cameraState.pos = camera.getPosition();
		SubmitNodeCollector collector = new SubmitNodeCollector();
		PoseStack poseStack = new PoseStack();
		if (level == null) return collector;
		for (Entity entity : List.copyOf(level.getEntities())) {
			EntityRenderer<Entity, EntityRenderState> renderer = EntityRenderers.getRenderer(entity);
			if (renderer == null) continue;
			EntityRenderState state = renderer.createRenderState();
			renderer.extractRenderState(entity, state, deltaTracker.partialTick());
			poseStack.pushPose();
			poseStack.translate(state.x - cameraState.pos.x, state.y - cameraState.pos.y, state.z - cameraState.pos.z);
			renderer.submit(state, poseStack, collector, cameraState);
			poseStack.popPose();
		}
		return collector;
	}

	/** Host: one GUI frame. The HUD elements in registry order (the vanilla hotbar drawn here), then the open screen. */
	public GuiGraphicsExtractor renderGui(DeltaTracker deltaTracker, int mouseX, int mouseY) {
		GuiGraphicsExtractor extractor = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
		if (player != null) {
			for (HudElementRegistry.Entry entry : HudElementRegistry.ELEMENTS) {
				if (entry.element() != null) entry.element().render(extractor, deltaTracker);
				else if (entry.id().equals(VanillaHudElements.HOTBAR)) extractor.blit(RenderPipelines.GUI_TEXTURED, HOTBAR_SPRITE, GUI_WIDTH / 2 - 91, GUI_HEIGHT - 22, 0, 0, 182, 22, 182, 22);
			}
		}
		if (screen != null) screen.extract(extractor, mouseX, mouseY, deltaTracker.partialTick());
		return extractor;
	}
}
