/*
 * Abstracts an item that holds a resource: callers check canHandle, read stored and maximum
 * amounts, then move amounts in or out under an AE2 action source. getResultContainer returns its
 * argument unless overridden.
 */
package bravitec.terminal_interaction_integration.api;

import appeng.api.networking.security.IActionSource;

import net.minecraft.item.ItemStack;

public interface IContainerHandler {
    boolean canHandle(ItemStack container);

    long getStoredAmount(ItemStack container);

    long getMaxCapacity(ItemStack container);

    long extract(ItemStack container, long amount, IActionSource src);

    long inject(ItemStack container, long amount, IActionSource src);

    String getContainerDisplayName(ItemStack container);

    ItemStack getEmptyContainer();

    default ItemStack getResultContainer(ItemStack emptiedContainer) {
        return emptiedContainer;
    }
}
