/*
 * Listens to an AE2 fluid monitor and keeps a map from one-unit fluid keys to item display stacks
 * that carry stored amounts. addTo writes that map into a terminal's item list. The listener
 * callbacks only record work: postChange collects pending keys and onListUpdate sets a full-update
 * flag. A caller polls hasChanges, then calls takeChanges and takeSource to apply and collect that
 * work. Fluids claimed by addon providers are kept out of the map. hasChanges rechecks the config
 * switch, and a flip forces a full rebuild.
 */
package bravitec.terminal_interaction_integration.ae2;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEFluidStack;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.me.helpers.BaseActionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import bravitec.terminal_interaction_integration.TIIConfig;

/**
 * Mirrors AE2 fluid storage as display stacks in an ME item terminal's item list and tracks which
 * fluids changed since the last update.
 */
public final class FluidResourceView implements IMEMonitorHandlerReceiver<IAEFluidStack> {
    /**
     * This source is reported when no monitor change supplied one.
     */
    private static final IActionSource SYSTEM_SOURCE = new BaseActionSource();
    private final IMEMonitor<IAEFluidStack> monitor;
    /**
     * Insertion-ordered; keys are stored in their size-1 form via identity().
     */
    private final Map<IAEFluidStack, IAEItemStack> displayed = new LinkedHashMap<>();
    private final Set<IAEFluidStack> pending = new LinkedHashSet<>();
    /**
     * Captured at construction; hasChanges compares it with the live config to detect a flip.
     */
    private boolean enabled = TIIConfig.isFluidTerminalIntegrationEnabled();
    private boolean fullUpdate = true;
    private boolean initialized;
    private IActionSource source = SYSTEM_SOURCE;

    public FluidResourceView(IMEMonitor<IAEFluidStack> monitor) {
        this.monitor = monitor;
        monitor.addListener(this, this);
    }

    public void addTo(IItemList<IAEItemStack> items) {
        // On first use the map is built before any change has been taken, so the first list gets
        // full contents.
        if (!initialized) {
            rebuild();
            initialized = true;
            fullUpdate = false;
        }
        for (IAEItemStack display : displayed.values()) {
            IAEItemStack existing = items.findPrecise(display);
            // With the switch off, existing entries are set to 0 rather than removed, and no new
            // entries are added.
            long amount = TIIConfig.isFluidTerminalIntegrationEnabled() ? display.getStackSize() : 0L;
            // Existing entries are updated in place; new ones are added as copies, so the list
            // never shares stacks with the map.
            if (existing != null) existing.setStackSize(amount);
            else if (amount > 0) items.addStorage(display.copy());
        }
    }

    private void rebuild() {
        displayed.clear();
        // When disabled the map stays empty, so addTo has nothing to add.
        if (!enabled) return;
        Set<IAEFluidStack> addonFluids = FluidTerminalIntegration.addonFluids();
        for (IAEFluidStack fluid : monitor.getStorageList())
            update(fluid, fluid, addonFluids);
    }

    // Fluids registered by addons are left to their own providers.
    private void update(IAEFluidStack key, IAEFluidStack stored, Set<IAEFluidStack> addonFluids) {
        // A null stored stack (the fluid has left storage), a non-positive amount or an addon
        // fluid removes the entry.
        if (stored == null || stored.getStackSize() <= 0 || addonFluids.contains(key)) {
            displayed.remove(key);
            return;
        }
        IAEItemStack display = FluidTerminalIntegration.display(stored, stored.getStackSize());
        // If no display stack can be made, any earlier entry for the key is left as it was.
        if (display != null) displayed.put(identity(key), display);
    }

    public boolean hasChanges() {
        boolean now = TIIConfig.isFluidTerminalIntegrationEnabled();
        // A flip in either direction sets fullUpdate, so the next takeChanges rebuilds.
        if (now != enabled) {
            enabled = now;
            fullUpdate = true;
        }
        return fullUpdate || !pending.isEmpty();
    }

    public IActionSource takeSource() {
        IActionSource result = source;
        // Resetting to the system source means a change source is returned only once.
        source = SYSTEM_SOURCE;
        return result;
    }

    public List<IAEItemStack> takeChanges() {
        Set<IAEFluidStack> changed = new LinkedHashSet<>(pending);
        pending.clear();
        if (fullUpdate) {
            // Keys from before and after the rebuild are both reported, so fluids that vanish are
            // listed as well as new ones. For example, after disabling, water is still reported
            // even though the rebuilt map is empty.
            changed.addAll(displayed.keySet());
            rebuild();
            changed.addAll(displayed.keySet());
            initialized = true;
            fullUpdate = false;
        } else if (!changed.isEmpty() && enabled) {
            IItemList<IAEFluidStack> storage = monitor.getStorageList();
            Set<IAEFluidStack> addonFluids = FluidTerminalIntegration.addonFluids();
            for (IAEFluidStack key : changed)
                update(key, storage.findPrecise(key), addonFluids);
        }

        List<IAEItemStack> result = new ArrayList<>(changed.size());
        for (IAEFluidStack fluid : changed) {
            // Markers always have size 1; they name which entries changed, not their amounts.
            IAEItemStack marker = FluidTerminalIntegration.display(fluid, 1L);
            if (marker != null) result.add(marker);
        }
        return result;
    }

    private static IAEFluidStack identity(IAEFluidStack fluid) {
        IAEFluidStack copy = fluid.copy();
        copy.setStackSize(1L);
        return copy;
    }

    @Override
    public boolean isValid(Object token) {
        // The constructor registers this object as its own token, so only that registration is
        // accepted.
        return token == this;
    }

    @Override
    public void postChange(IBaseMonitor<IAEFluidStack> monitor, Iterable<IAEFluidStack> changes, IActionSource source) {
        // Changes are dropped while the switch is off; turning it back on triggers a full rebuild
        // through hasChanges.
        if (!TIIConfig.isFluidTerminalIntegrationEnabled()) return;
        for (IAEFluidStack fluid : changes)
            pending.add(identity(fluid));
        // When several changes arrive before takeSource, the last non-null source is kept.
        if (source != null) this.source = source;
    }

    @Override
    public void onListUpdate() {
        // List resets are ignored while disabled for the same reason.
        if (TIIConfig.isFluidTerminalIntegrationEnabled()) fullUpdate = true;
    }
}
