// Stand-in for Forge 1.16.5's IItemHandler: an inventory of slots.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

public interface IItemHandler {
    /** Returns what did not go in. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
