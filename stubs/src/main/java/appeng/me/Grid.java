// Stand-in for AE2 8's Grid: a network whose only cache is its storage.
package appeng.me;

import appeng.api.networking.IGrid;
import appeng.me.cache.GridStorageCache;

public class Grid implements IGrid {
    private final GridStorageCache storage = new GridStorageCache();

    @Override
    public <C> C getCache(Class<C> type) {
        return type.isInstance(storage) ? type.cast(storage) : null;
    }

    /** One game tick of the network. */
    public void tick() {
        storage.onUpdateTick();
    }
}
