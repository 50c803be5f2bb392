// Stand-in for AE2 8's IAEStack: a resource and a long amount. Stacks are equal by resource, never
// by amount.
package appeng.api.storage.data;

import net.minecraft.item.ItemStack;

public interface IAEStack<T extends IAEStack<T>> {
    long getStackSize();

    T setStackSize(long stackSize);

    void incStackSize(long amount);

    T copy();

    /** The resource as an item stack of one, as terminals show it. */
    ItemStack asItemStackRepresentation();
}
