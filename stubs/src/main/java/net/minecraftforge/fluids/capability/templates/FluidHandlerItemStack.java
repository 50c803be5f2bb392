// Stand-in for Forge 1.16.5's FluidHandlerItemStack: one tank of a given capacity, kept in the
// stack's tag; mods build their tank items on it.
package net.minecraftforge.fluids.capability.templates;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class FluidHandlerItemStack implements IFluidHandlerItem {
    protected ItemStack container;
    protected int capacity;

    public FluidHandlerItemStack(ItemStack container, int capacity) {
        this.container = container;
        this.capacity = capacity;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    public FluidStack getFluid() {
        return FluidStack.loadFluidStackFromNBT(container.getTag());
    }

    protected void setFluid(FluidStack fluid) {
        if (fluid.isEmpty()) {
            // This clears the stack's whole tag; Forge's template removes only its fluid entry and
            // keeps any other data in the tag.
            container.setTag(null);
        } else {
            fluid.writeToNBT(container.getOrCreateTag());
        }
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return capacity;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        FluidStack contained = getFluid();
        if (container.func_190916_E() != 1 || resource.isEmpty()
            || !contained.isEmpty() && !contained.isFluidEqual(resource)) return 0;
        int filled = Math.min(capacity - contained.getAmount(), resource.getAmount());
        if (action.execute() && filled > 0) {
            FluidStack result = resource.copy();
            result.setAmount(contained.getAmount() + filled);
            setFluid(result);
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isFluidEqual(getFluid()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack contained = getFluid();
        if (container.func_190916_E() != 1 || maxDrain <= 0 || contained.isEmpty()) return FluidStack.EMPTY;
        FluidStack drained = contained.copy();
        drained.setAmount(Math.min(contained.getAmount(), maxDrain));
        if (action.execute()) {
            contained.setAmount(contained.getAmount() - drained.getAmount());
            setFluid(contained);
        }
        return drained;
    }
}
