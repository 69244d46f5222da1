package com.obnoto.client.access;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Accessor for the children map of a ModelPart.
 */
public interface ModelPartChildrenAccessor {

    /** Returns the children map for this part. */
    Map<String, ModelPart> oneitem$getChildren();
}
