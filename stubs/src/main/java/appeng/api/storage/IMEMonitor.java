// Stand-in for AE2 8's IMEMonitor: the stock of one storage channel, taken from and added to.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

public interface IMEMonitor<T extends IAEStack<T>> extends IBaseMonitor<T> {
    IItemList<T> getStorageList();

    IItemList<T> getAvailableItems(IItemList<T> out);

    /** Returns what was not stored, or null. */
    T injectItems(T input, Actionable type, IActionSource src);

    /** Returns what was taken, or null. */
    T extractItems(T request, Actionable mode, IActionSource src);
}
