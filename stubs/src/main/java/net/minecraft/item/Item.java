// Stand-in for Minecraft 1.16.5's Item, with Forge's capability hook reduced to the fluid handler.
package net.minecraft.item;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public ITextComponent getDisplayName(ItemStack stack) {
        return new StringTextComponent(name);
    }

    /** The fluid handler of a stack of this item, or null when it holds no fluid. */
    public IFluidHandlerItem initCapabilities(ItemStack stack) {
        return null;
    }
}
