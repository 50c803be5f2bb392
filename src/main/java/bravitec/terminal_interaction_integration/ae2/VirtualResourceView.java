/*
 * Registers on a storage monitor and shows one provider's resource as a single display entry in an
 * item list. getAmount looks up the provider's one-unit key in the monitor's storage list. addTo
 * writes that amount onto the provider's display stack. Every posted change or list reset calls
 * the callback, with a system source when none is given.
 */
package bravitec.terminal_interaction_integration.ae2;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.me.helpers.BaseActionSource;

import java.util.function.Consumer;

import bravitec.terminal_interaction_integration.api.IResourceProvider;

/**
 * One-entry view of a virtual resource in a storage monitor. Every change reported by the monitor
 * is passed to the callback together with its source.
 */
public final class VirtualResourceView implements IMEMonitorHandlerReceiver {
    private static final IActionSource SYSTEM_SOURCE = new BaseActionSource();
    private final IResourceProvider provider;
    private final IMEMonitor monitor;
    private final Consumer<IActionSource> changed;

    public VirtualResourceView(final IResourceProvider provider, final IMEMonitor monitor,
        final Consumer<IActionSource> changed) {
        this.provider = provider;
        this.monitor = monitor;
        this.changed = changed;
        // Registers with itself as both listener and token, which isValid then checks.
        monitor.addListener(this, this);
    }

    public IResourceProvider getProvider() {
        return provider;
    }

    public long getAmount() {
        // The one-unit stack serves only as a lookup key.
        IAEStack key = provider.getPacketType().createResourceStack(1);
        if (key == null) return 0;
        final IAEStack result = monitor.getStorageList().findPrecise(key);
        // A missing resource reads as 0, and negative sizes are clamped to 0.
        return result == null ? 0 : Math.max(0, result.getStackSize());
    }

    public void addTo(final IItemList<IAEItemStack> list) {
        final IAEItemStack display = provider.getPacketType().createAEStack(1);
        if (display == null) return;
        final long amount = getAmount();
        final IAEItemStack existing = list.findPrecise(display);
        // An existing entry is updated even to 0, so a drained resource shows zero instead of an
        // old amount; a new entry is added only when the amount is positive.
        if (existing != null) existing.setStackSize(amount);
        else if (amount > 0) {
            display.setStackSize(amount);
            list.addStorage(display);
        }
    }

    @Override
    public boolean isValid(final Object verificationToken) {
        return verificationToken == this;
    }

    @Override
    public void postChange(
        final IBaseMonitor monitor,
        final Iterable change,
        final IActionSource source) {
        // Changes are not filtered by provider, so a change to any resource on this monitor
        // triggers the callback.
        changed.accept(source == null ? SYSTEM_SOURCE : source);
    }

    @Override
    public void onListUpdate() {
        // A list reset has no source, so the system source is passed.
        changed.accept(SYSTEM_SOURCE);
    }
}
