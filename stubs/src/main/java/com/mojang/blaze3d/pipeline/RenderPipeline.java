// Stand-in for Minecraft class com.mojang.blaze3d.pipeline.RenderPipeline: a named GUI/world draw pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {}
