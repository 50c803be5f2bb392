/*
 * Keeps one combined amount for a mapping's resource across all of its storage sources, so it can
 * be shown as a single entry in a terminal item list. The constructor gets each source's monitor
 * from the grid, registers this object as a listener and reads the starting amounts. postChange
 * and onListUpdate only mark sources dirty and set pending. tick then rereads just the dirty
 * sources once the interval has passed and returns the signed change as a marker stack. addTo
 * writes the last published total, so it shows values as of the latest tick, not live ones.
 */
package bravitec.terminal_interaction_integration.compat.crazyae;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.me.cache.GridStorageCache;

/** Aggregated view of a mapping's sources that refreshes dirty amounts and reports throttled deltas. */
public final class CrazyAEGridView implements IMEMonitorHandlerReceiver {
    private final CrazyAEIntegration.Mapping mapping;
    private final IMEMonitor[] monitors;
    /**
     * Last amount read for each source, indexed the same way as mapping.sources and monitors.
     */
    private final long[] amounts;
    /**
     * Set by the listener callbacks and cleared by tick once that source has been reread.
     */
    private final boolean[] dirty;
    /**
     * Total as last published; addTo writes it out and tick measures its delta against it.
     */
    private long visibleAmount;
    /**
     * True while at least one source is dirty; tick does nothing until it is set.
     */
    private boolean pending;
    /**
     * Ticks counted since pending was last set.
     */
    private int ticks;

    public CrazyAEGridView(GridStorageCache grid, CrazyAEIntegration.Mapping mapping) {
        this.mapping = mapping;
        this.monitors = new IMEMonitor[mapping.sources.length];
        this.amounts = new long[monitors.length];
        this.dirty = new boolean[monitors.length];
        for (int i = 0; i < monitors.length; i++) {
            monitors[i] = grid.getInventory(mapping.sources[i].channel);
            if (monitors[i] != null) {
                // The token passed here is this object, which is the only token isValid accepts. A
                // null monitor means the grid has no inventory for that channel, and read then
                // returns 0 for it.
                monitors[i].addListener(this, this);
            }
            amounts[i] = read(i);
        }
        visibleAmount = total();
    }

    private long read(int i) {
        if (monitors[i] == null) {
            return 0L;
        }
        IAEStack<?> stack = monitors[i].getStorageList().findPrecise(mapping.sources[i].key);
        // Negative sizes are clamped to 0 so that no source can lower the total.
        return stack == null ? 0L : Math.max(0L, stack.getStackSize());
    }

    private long total() {
        long result = 0L;
        for (long amount : amounts) {
            // Saturating add: with result = Long.MAX_VALUE - 5 and amount 10 only 5 is added, so
            // the total stops at Long.MAX_VALUE instead of wrapping negative.
            result += Math.min(amount, Long.MAX_VALUE - result);
        }
        return result;
    }

    public void addTo(IItemList<IAEItemStack> out) {
        // The one-unit stack serves as the lookup key; its size is replaced below.
        IAEItemStack display = mapping.provider.getPacketType().createAEStack(1L);
        if (display == null) {
            return;
        }
        IAEItemStack existing = out.findPrecise(display);
        if (existing != null) {
            // An existing entry is overwritten even with zero, so no old amount is left behind; a
            // new entry is added only for a positive amount.
            existing.setStackSize(visibleAmount);
        } else if (visibleAmount > 0L) {
            display.setStackSize(visibleAmount);
            out.addStorage(display);
        }
    }

    /** Refreshes dirty sources once the interval has passed and returns the change in total, or null. */
    public IAEItemStack tick(int interval) {
        // With nothing pending the counter resets, so the interval counts from the first change
        // after a quiet period.
        if (!pending) {
            ticks = 0;
            return null;
        }
        // With interval 5, calls 1 to 4 after a change return null and the 5th rereads. An
        // interval of 1 or less rereads on the first call.
        if (++ticks < interval) {
            return null;
        }
        ticks = 0;
        pending = false;
        for (int i = 0; i < dirty.length; i++) {
            if (dirty[i]) {
                amounts[i] = read(i);
                dirty[i] = false;
            }
        }
        long next = total();
        // The delta is negative when the amount drops, and the marker carries that signed size.
        long delta = next - visibleAmount;
        visibleAmount = next;
        if (delta == 0L) {
            return null;
        }
        IAEItemStack marker = mapping.provider.getPacketType().createAEStack(1L);
        if (marker != null) {
            marker.setStackSize(delta);
        }
        return marker;
    }

    public boolean isValid(Object verificationToken) {
        return verificationToken == this;
    }

    public void postChange(IBaseMonitor monitor, Iterable changes, IActionSource source) {
        for (int i = 0; i < monitors.length; i++) {
            // Every index is checked rather than stopping at the first match, so each source
            // backed by the monitor that fired is considered.
            if (monitor != monitors[i]) {
                continue;
            }
            IAEStack<?> expected = mapping.sources[i].key;
            for (Object change : changes) {
                if (expected.equals(change)) {
                    dirty[i] = true;
                    pending = true;
                    break;
                }
            }
        }
    }

    /**
     * A full list update gives no per-key detail, so every source is marked for rereading.
     */
    public void onListUpdate() {
        for (int i = 0; i < dirty.length; i++) {
            dirty[i] = true;
        }
        pending = true;
    }
}
