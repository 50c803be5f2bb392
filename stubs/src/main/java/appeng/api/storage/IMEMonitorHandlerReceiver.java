// Stand-in for AE2 8's IMEMonitorHandlerReceiver: a listener of a storage monitor.
package appeng.api.storage;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;

public interface IMEMonitorHandlerReceiver<T> {
    /** A listener whose token is no longer valid is dropped. */
    boolean isValid(Object verificationToken);

    void postChange(IBaseMonitor<T> monitor, Iterable<T> change, IActionSource actionSource);

    void onListUpdate();
}
