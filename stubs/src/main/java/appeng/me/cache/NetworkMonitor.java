// Stand-in for AE2 8's NetworkMonitor: one channel's stock in a network, kept in a single list that
// takes any amount. Inject and extract honour SIMULATE and tell the listeners what changed.
package appeng.me.cache;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkMonitor<T extends IAEStack<T>> implements IMEMonitor<T> {
    private final IStorageChannel<T> myChannel;
    private final GridStorageCache myGridCache;
    /**
     * The stock lives in this list with no size limit, unlike AE2, whose monitor passes inject and
     * extract on to the storage cells of the network.
     */
    private final IItemList<T> stored;
    private final Map<IMEMonitorHandlerReceiver<T>, Object> listeners = new LinkedHashMap<>();

    public NetworkMonitor(GridStorageCache cache, IStorageChannel<T> channel) {
        this.myGridCache = cache;
        this.myChannel = channel;
        this.stored = channel.createList();
    }

    @Override
    public IItemList<T> getAvailableItems(IItemList<T> out) {
        for (T stack : stored) out.addStorage(stack);
        return out;
    }

    @Override
    public IItemList<T> getStorageList() {
        return getAvailableItems(myChannel.createList());
    }

    /**
     * Leftover is always null here, since nothing is ever refused.
     */
    @Override
    public T injectItems(T input, Actionable type, IActionSource src) {
        if (type == Actionable.MODULATE && input.getStackSize() > 0) {
            stored.addStorage(input);
            postChange(true, Collections.singletonList(input.copy()), src);
        }
        return null;
    }

    @Override
    public T extractItems(T request, Actionable mode, IActionSource src) {
        T present = stored.findPrecise(request);
        long taken = present == null ? 0 : Math.min(present.getStackSize(), request.getStackSize());
        if (taken <= 0) return null;
        if (mode == Actionable.MODULATE) {
            present.incStackSize(-taken);
            postChange(false, Collections.singletonList(request.copy().setStackSize(-taken)), src);
        }
        return request.copy().setStackSize(taken);
    }

    protected void postChange(boolean add, Iterable<T> changes, IActionSource src) {
        listeners.entrySet().removeIf(l -> !l.getKey().isValid(l.getValue()));
        for (IMEMonitorHandlerReceiver<T> listener : new ArrayList<>(listeners.keySet()))
            listener.postChange(this, changes, src);
    }

    /** Runs every game tick. */
    public void onTick() {
    }

    @Override
    public void addListener(IMEMonitorHandlerReceiver<T> listener, Object verificationToken) {
        listeners.put(listener, verificationToken);
    }
}
