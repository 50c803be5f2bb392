// Stand-in for Forge 1.16.5's FluidUtil: the fluid handler of an item stack.
package net.minecraftforge.fluids;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public final class FluidUtil {
    private FluidUtil() {
    }

    public static LazyOptional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        return LazyOptional.of(stack.func_190926_b() ? null : stack.func_77973_b().initCapabilities(stack));
    }
}
