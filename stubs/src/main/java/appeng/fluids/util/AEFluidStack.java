// Stand-in for AE2 8's AEFluidStack: a fluid and an amount in mB.
package appeng.fluids.util;

import appeng.api.storage.data.IAEFluidStack;
import appeng.fluids.items.FluidDummyItem;
import appeng.util.item.AEStack;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public final class AEFluidStack extends AEStack<IAEFluidStack> implements IAEFluidStack {
    private final FluidStack fluid;

    private AEFluidStack(FluidStack fluid, long amount) {
        super(amount);
        this.fluid = fluid.copy();
    }

    public static AEFluidStack fromFluidStack(FluidStack fluid) {
        return fluid == null || fluid.isEmpty() ? null : new AEFluidStack(fluid, fluid.getAmount());
    }

    /**
     * One resource here is the Fluid alone and the fluid's tag is ignored, while AE2 keeps fluids
     * with different tags apart.
     */
    @Override
    protected Object key() {
        return fluid.getFluid();
    }

    @Override
    public IAEFluidStack copy() {
        return new AEFluidStack(fluid, getStackSize());
    }

    @Override
    public FluidStack getFluidStack() {
        FluidStack stack = fluid.copy();
        stack.setAmount((int) Math.min(Integer.MAX_VALUE, getStackSize()));
        return stack;
    }

    /** A fluid display item carrying this fluid and amount. */
    @Override
    public ItemStack asItemStackRepresentation() {
        ItemStack stack = new ItemStack(FluidDummyItem.INSTANCE);
        FluidDummyItem.INSTANCE.setFluidStack(stack, getFluidStack());
        return stack;
    }
}
