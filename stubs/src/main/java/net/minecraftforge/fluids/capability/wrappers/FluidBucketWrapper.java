// Stand-in for Forge 1.16.5's FluidBucketWrapper: a bucket fills or drains exactly 1000 mB, and
// the container becomes the other bucket.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.fluid.Fluids;
import net.minecraft.item.BucketItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final int BUCKET_VOLUME = 1000;
    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    private FluidStack contents() {
        // The item is cast to BucketItem, so any other item throws here; Forge's wrapper reports
        // an item it does not know as holding no fluid.
        BucketItem bucket = (BucketItem) container.func_77973_b();
        return bucket.getFluid() == Fluids.EMPTY ? FluidStack.EMPTY : new FluidStack(bucket.getFluid(), BUCKET_VOLUME);
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return contents();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET_VOLUME;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return stack.getFluid().bucket != null;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.func_190916_E() != 1 || resource.getAmount() < BUCKET_VOLUME || !contents().isEmpty()
            || !isFluidValid(0, resource)) return 0;
        if (action.execute()) container = new ItemStack(resource.getFluid().bucket);
        return BUCKET_VOLUME;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isFluidEqual(contents()) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack contents = contents();
        if (container.func_190916_E() != 1 || maxDrain < BUCKET_VOLUME || contents.isEmpty()) return FluidStack.EMPTY;
        if (action.execute()) container = new ItemStack(Items.BUCKET);
        return contents;
    }
}
