// Stand-in for Minecraft 1.16.5's Slot.
package net.minecraft.inventory.container;

import net.minecraft.item.ItemStack;

public class Slot {
    public ItemStack func_75211_c() {
        return ItemStack.field_190927_a;
    }
}
