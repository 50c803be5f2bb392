/*
 * Moves Forge Energy into and out of items through the item's IEnergyStorage capability. extract
 * and inject both go through transfer. transfer caps the request at the free space or at the
 * stored energy, then calls the storage repeatedly, because each call takes an int and a storage
 * may move less per call than was asked.
 */
package bravitec.terminal_interaction_integration.compat.crazyae;

import appeng.api.networking.security.IActionSource;

import net.minecraft.item.ItemStack;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;

import bravitec.terminal_interaction_integration.api.IContainerHandler;

/** Container handler for items exposing the Forge Energy capability. */
public final class ForgeEnergyContainerHandler implements IContainerHandler {
    private IEnergyStorage energy(ItemStack stack) {
        // Empty stacks give no storage, so every method treats them as unsupported.
        return stack.func_190926_b() ? null : stack.getCapability(CapabilityEnergy.ENERGY, null);
    }

    @Override public boolean canHandle(ItemStack stack) { return energy(stack) != null; }

    @Override public long getStoredAmount(ItemStack stack) {
        IEnergyStorage storage = energy(stack);
        return storage == null ? 0L : Math.max(0, storage.getEnergyStored());
    }

    @Override public long getMaxCapacity(ItemStack stack) {
        IEnergyStorage storage = energy(stack);
        return storage == null ? 0L : Math.max(0, storage.getMaxEnergyStored());
    }

    @Override public long extract(ItemStack stack, long amount, IActionSource source) {
        return transfer(stack, amount, false);
    }

    @Override public long inject(ItemStack stack, long amount, IActionSource source) {
        return transfer(stack, amount, true);
    }

    private long transfer(ItemStack stack, long amount, boolean inject) {
        IEnergyStorage storage = energy(stack);
        // Storages that refuse receiving or extracting report 0 without being called.
        if (storage == null || amount <= 0L || (inject ? !storage.canReceive() : !storage.canExtract())) {
            return 0L;
        }
        // Free space is worked out in long, and stored energy is clamped at 0.
        long available = inject ? Math.max(0L, (long) storage.getMaxEnergyStored() - storage.getEnergyStored())
            : Math.max(0, storage.getEnergyStored());
        long limit = Math.min(amount, available);
        long total = 0L;
        // The loop ends when the limit is reached, when a call moves nothing, or after 4096 calls.
        // For example, limit 10000 with a storage moving 1000 per call takes 10 calls.
        for (int i = 0; total < limit && i < 4096; i++) {
            int step = (int) Math.min(Integer.MAX_VALUE, limit - total);
            int result = inject ? storage.receiveEnergy(step, false) : storage.extractEnergy(step, false);
            if (result <= 0) {
                break;
            }
            // The result is capped at the step, so a storage reporting more than it was asked for
            // cannot inflate the total.
            total += Math.min(step, result);
        }
        return total;
    }

    @Override public String getContainerDisplayName(ItemStack stack) { return stack.func_82833_r(); }
    @Override public ItemStack getEmptyContainer() { return ItemStack.field_190927_a; }
}
