package com.obnoto.client.access;

/**
 * Accessor for storing OneItem crystallization data on the
 * living-entity render state.
 */
public interface LivingEntityRenderStateAccessor {

    /** Crystallization animation stage. */
    int oneitem$getCrystallizationStage();

    /**
     * The interface puts no range on the stage; the getter returns whatever value was last set.
     */
    void oneitem$setCrystallizationStage(int stage);

    /** Entity ID of the crystallizing entity. */
    int oneitem$getCrystallizationEntityId();

    void oneitem$setCrystallizationEntityId(int entityId);

    /** Whether the amethyst curse is active. */
    boolean oneitem$isCursedByAmethyst();

    void oneitem$setCursedByAmethyst(boolean cursed);
}
