// Stand-in for Minecraft class net.minecraft.world.item.component.CustomModelData: values an item model can switch on.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
}
