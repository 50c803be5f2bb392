// Stand-in for AE2 8's GridStorageCache: one NetworkMonitor for each storage channel registered
// when the network is made.
package appeng.me.cache;

import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.core.Api;

import java.util.LinkedHashMap;
import java.util.Map;

public class GridStorageCache implements IStorageGrid {
    private final Map<IStorageChannel<?>, NetworkMonitor<?>> monitors = new LinkedHashMap<>();

    public GridStorageCache() {
        for (IStorageChannel<?> channel : Api.instance().storage().storageChannels())
            monitors.put(channel, monitor(channel));
    }

    private <T extends IAEStack<T>> NetworkMonitor<T> monitor(IStorageChannel<T> channel) {
        return new NetworkMonitor<>(this, channel);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
        return (IMEMonitor<T>) monitors.get(channel);
    }

    public void onUpdateTick() {
        monitors.values().forEach(NetworkMonitor::onTick);
    }
}
