// Stand-in for AE2 8's IBaseMonitor: something that tells its listeners of changes.
package appeng.api.networking.storage;

import appeng.api.storage.IMEMonitorHandlerReceiver;

public interface IBaseMonitor<T> {
    void addListener(IMEMonitorHandlerReceiver<T> listener, Object verificationToken);
}
