package com.obnoto.mixin;

import com.obnoto.init.OneItemModComponents;
import com.obnoto.init.OneItemModItems;

import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injected at RETURN of computeResult, so tweaks are removed from whatever the grindstone would
 * output, including a result vanilla built itself.
 */
@Mixin(GrindstoneMenu.class)
public abstract class GrindstoneMenuMixin {

  @Inject(method = "computeResult(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/item/ItemStack;",
      at = @At("RETURN"), cancellable = true)
  private void oneitem$stripTweaks(ItemStack input, ItemStack additional,
                                   CallbackInfoReturnable<ItemStack> cir) {
    ItemStack result = cir.getReturnValue();
    if (result.isEmpty()) {
      // Vanilla produced no result; if a single tweaked sword sits alone in the
      // grindstone, offer a copy of it with the tweaks removed.
      ItemStack candidate = oneitem$singleCandidate(input, additional);
      // A count of 1 keeps the tweak-only strip to a single sword; a larger stack in one slot gets
      // no result.
      if (candidate != null && candidate.getCount() == 1 && oneitem$hasTweaks(candidate)) {
        cir.setReturnValue(oneitem$stripped(candidate));
      }
      return;
    }
    // Results that are not the sword, or carry no tweaks, pass through unchanged.
    if (!oneitem$hasTweaks(result)) return;
    cir.setReturnValue(oneitem$stripped(result));
  }

  @Unique
  private static boolean oneitem$hasTweaks(ItemStack stack) {
    return stack.is(OneItemModItems.ONE_SWORD)
        && stack.has(OneItemModComponents.APPLIED_TWEAKS);
  }

  @Unique
  private static ItemStack oneitem$stripped(ItemStack stack) {
    // Works on a copy, so the returned stack is neither the input stack nor vanilla's result
    // object.
    ItemStack copy = stack.copy();
    copy.remove(OneItemModComponents.APPLIED_TWEAKS);
    return copy;
  }

  /**
   * Returns the single non-empty stack when exactly one of the two input slots is filled,
   * or {@code null} when both are filled (real combine) or both empty.
   */
  @Unique
  private static ItemStack oneitem$singleCandidate(ItemStack input, ItemStack additional) {
    boolean inEmpty = input.isEmpty();
    boolean addEmpty = additional.isEmpty();
    // Both slots filled or both empty gives null.
    if (inEmpty == addEmpty) return null;
    return inEmpty ? additional : input;
  }
}
