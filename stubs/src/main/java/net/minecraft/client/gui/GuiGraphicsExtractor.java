// Stand-in for Minecraft class net.minecraft.client.gui.GuiGraphicsExtractor: records every GUI draw call with its arguments so a run can read them back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
	public final List<Call> calls = new ArrayList<>();
	private final int width;
	private final int height;

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public void text(Font font, Component text, int x, int y, int color) {
		record("text", text, x, y, color);
	}

	public void text(Font font, String text, int x, int y, int color) {
		record("text", text, x, y, color);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		record("centeredText", text, x, y, color);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		record("fill", x1, y1, x2, y2, color);
	}

	public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		record("blit", pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight);
	}

	public void enableScissor(int x1, int y1, int x2, int y2) {
		record("enableScissor", x1, y1, x2, y2);
	}

	public void disableScissor() {
		record("disableScissor");
	}

	private void record(String method, Object... args) {
		calls.add(new Call(method, List.of(args)));
	}

	/** Returns the recorded calls of one method, in order. */
	public List<Call> calls(String method) {
		return calls.stream().filter(c -> c.method().equals(method)).toList();
	}

	/** One draw call: the method name and its arguments as passed (the font left out). */
	public record Call(String method, List<Object> args) {}
}
