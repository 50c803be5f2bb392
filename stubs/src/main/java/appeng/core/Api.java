// Stand-in for AE2 8's Api: the entry to AE2's services.
package appeng.core;

import appeng.core.api.ApiStorage;

public final class Api {
    private static final Api INSTANCE = new Api();
    private final ApiStorage storage = new ApiStorage();

    public static Api instance() {
        return INSTANCE;
    }

    public ApiStorage storage() {
        return storage;
    }
}
