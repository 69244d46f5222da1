/*
 * Gives a cow a small texture-variant number that is held in synced entity data, so clients can
 * see it, and is saved under one key. Both the loaded value and any caller's value pass through
 * setTextureVariant, so both get the same masking.
 */
package com.obnoto.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PartialCowEntity extends Cow {
    private static final String TAG_TEXTURE_VARIANT = "TextureVariant";
    private static final EntityDataAccessor<Byte> DATA_TEXTURE_VARIANT = SynchedEntityData.defineId(PartialCowEntity.class, EntityDataSerializers.BYTE);

    public PartialCowEntity(EntityType<? extends PartialCowEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The default of 0 matches the fallback used when the saved key is absent.
        builder.define(DATA_TEXTURE_VARIANT, (byte) 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key loads as 0; any stored int is re-masked by the setter.
        setTextureVariant(input.getIntOr(TAG_TEXTURE_VARIANT, 0));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt(TAG_TEXTURE_VARIANT, getTextureVariant());
    }

    public void setTextureVariant(int variant) {
        // Masking keeps the low seven bits, so the stored byte is always 0 to 127: 130 becomes 2,
        // and -1 becomes 127.
        this.entityData.set(DATA_TEXTURE_VARIANT, (byte) (variant & 0x7f));
    }

    public int getTextureVariant() {
        // The 0xff mask reads the byte as unsigned, and the setter's mask keeps the result in 0 to
        // 127.
        return this.entityData.get(DATA_TEXTURE_VARIANT) & 0xff;
    }
}
