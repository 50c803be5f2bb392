// Stand-in for AE2 8's FluidDummyItem: the item form in which terminals show a fluid, carried in
// the stack's tag.
package appeng.fluids.items;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fluids.FluidStack;

public class FluidDummyItem extends Item {
    public static final FluidDummyItem INSTANCE = new FluidDummyItem();

    private FluidDummyItem() {
        super("Fluid", 1);
    }

    public FluidStack getFluidStack(ItemStack stack) {
        return FluidStack.loadFluidStackFromNBT(stack.getTag());
    }

    public void setFluidStack(ItemStack stack, FluidStack fluid) {
        fluid.writeToNBT(stack.getOrCreateTag());
    }

    @Override
    public ITextComponent getDisplayName(ItemStack stack) {
        return getFluidStack(stack).getDisplayName();
    }
}
