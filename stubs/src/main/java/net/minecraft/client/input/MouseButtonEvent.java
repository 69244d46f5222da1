// Stand-in for Minecraft record net.minecraft.client.input.MouseButtonEvent: a mouse press at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
