/*
 * Describes an item form that stands for a resource amount: it recognises such stacks, reads their
 * amount, and builds item, AE item and resource stacks for a given amount.
 */
package bravitec.terminal_interaction_integration.api;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

import net.minecraft.item.ItemStack;

public interface IPacketType {
    String getName();

    String getDisplayName();

    boolean isPacket(ItemStack itemstack);

    long getAmount(ItemStack itemstack);

    IAEItemStack createAEStack(long amount);

    ItemStack createItemStack(long amount);

    IAEStack<?> createResourceStack(long amount);
}
