// Stand-in for Forge 1.16.5's IFluidHandlerItem: a fluid handler of an item, whose container may
// become another stack as it is filled or drained.
package net.minecraftforge.fluids.capability;

import net.minecraft.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
