// Stand-in for Minecraft 1.16.5's BucketItem: an empty bucket or one filled with a fluid, handled
// through Forge's bucket wrapper.
package net.minecraft.item;

import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.fluids.capability.wrappers.FluidBucketWrapper;

public class BucketItem extends Item {
    private final Fluid fluid;

    public BucketItem(String name, Fluid fluid) {
        super(name, fluid == Fluids.EMPTY ? 16 : 1);
        this.fluid = fluid;
        fluid.bucket = this;
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public IFluidHandlerItem initCapabilities(ItemStack stack) {
        return new FluidBucketWrapper(stack);
    }
}
