/*
 * Static routines that move a provider's resource into or out of the grid's storage monitor for
 * that provider's channel. Each builds a request stack from the provider's packet type and passes
 * the caller's Actionable mode to the monitor. The amount the monitor reports is clamped to the
 * range 0..amount. insertItem builds on insert and returns the leftover as a display stack, or
 * null when everything was inserted.
 */
package bravitec.terminal_interaction_integration.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

import java.util.Optional;

import javax.annotation.Nonnull;

import net.minecraft.entity.player.PlayerEntity;

import bravitec.terminal_interaction_integration.api.IResourceProvider;

/**
 * Extraction and insertion of virtual resources through a grid's storage monitor. Each operation
 * runs with a {@link VirtualSource} wrapping the supplied action source.
 */
public final class VirtualInventory {
    private VirtualInventory() {
    }

    public static IMEMonitor monitor(IStorageGrid grid, IResourceProvider provider) {
        // A null grid gives a null monitor, which extract and insert treat as nothing moved.
        return grid == null ? null : grid.getInventory(provider.getStorageChannel());
    }

    public static long extract(
        final IStorageGrid grid,
        final IResourceProvider provider,
        final long amount,
        final Actionable mode,
        final IActionSource source
    ) {
        // A zero or negative request returns 0 without touching the grid.
        if (amount <= 0) return 0;
        final IMEMonitor monitor = monitor(grid, provider);
        final IAEStack request = provider.getPacketType().createResourceStack(amount);
        if (monitor == null || request == null) return 0;
        // The size is set again so the request carries exactly the amount, whatever
        // createResourceStack set.
        request.setStackSize(amount);
        final IAEStack result = monitor.extractItems(request, mode, new VirtualSource(source));
        // extractItems gives what was taken, or null. For example, asking for 500 when 200 are
        // stored gives 200.
        return result == null ? 0 : Math.max(0, Math.min(amount, result.getStackSize()));
    }

    public static long insert(
        final IStorageGrid grid,
        final IResourceProvider provider,
        final long amount,
        final Actionable mode,
        final IActionSource source
    ) {
        if (amount <= 0) return 0;
        final IMEMonitor monitor = monitor(grid, provider);
        final IAEStack request = provider.getPacketType().createResourceStack(amount);
        if (monitor == null || request == null) return 0;
        request.setStackSize(amount);
        // injectItems gives back what did not fit, or null when all of it was accepted.
        final IAEStack remaining = monitor.injectItems(request, mode, new VirtualSource(source));
        final long remainder = remaining == null ? 0 : Math.max(0, Math.min(amount, remaining.getStackSize()));
        // For example, inserting 1000 with 300 left over reports 700 inserted.
        return amount - remainder;
    }

    public static IAEItemStack insertItem(final IStorageGrid grid, final IResourceProvider provider,
        final IAEItemStack stack, final Actionable mode, final IActionSource source) {
        final long size = stack.getStackSize();
        final long inserted = insert(grid, provider, size, mode, source);
        // For example, a stack of 64 with 40 inserted gives a 24-unit display stack; if all 64 go
        // in, the result is null.
        return inserted >= size ? null : provider.getPacketType().createAEStack(size - inserted);
    }

    /** Wraps an action source, delegating player, machine and context lookups to it. */
    public static final class VirtualSource implements IActionSource {
        /**
         * Every lookup goes straight to this source, so it must not be null.
         */
        private final IActionSource source;

        public VirtualSource(final IActionSource source) {
            this.source = source;
        }

        @Override
        @Nonnull
        public Optional<PlayerEntity> player() {
            return source.player();
        }

        @Override
        @Nonnull
        public Optional<IActionHost> machine() {
            return source.machine();
        }

        @Override
        @Nonnull
        public <T> Optional<T> context(@Nonnull final Class<T> c) {
            return source.context(c);
        }
    }
}
