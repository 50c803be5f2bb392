// Stand-in for Forge 1.16.5's FluidStack: a fluid and an amount in mB.
package net.minecraftforge.fluids;

import java.util.Map;

import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        return new FluidStack(fluid, amount);
    }

    /**
     * Only the fluid is compared here; Forge's FluidStack also requires the two stacks' NBT tags
     * to be equal.
     */
    public boolean isFluidEqual(FluidStack other) {
        return other != null && fluid == other.fluid;
    }

    public ITextComponent getDisplayName() {
        return new StringTextComponent(fluid.getDisplayName());
    }

    /** Reads the fluid that writeToNBT put in a stack's tag; EMPTY when there is none. */
    public static FluidStack loadFluidStackFromNBT(Map<String, Object> tag) {
        Object fluid = tag == null ? null : tag.get("Fluid");
        return fluid instanceof Fluid ? new FluidStack((Fluid) fluid, (Integer) tag.get("Amount")) : EMPTY;
    }

    public void writeToNBT(Map<String, Object> tag) {
        tag.put("Fluid", fluid);
        tag.put("Amount", amount);
    }
}
