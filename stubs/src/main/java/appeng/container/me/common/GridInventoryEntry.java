// Stand-in for AE2 8's GridInventoryEntry: a terminal entry, a stack under the serial the client
// knows it by.
package appeng.container.me.common;

public class GridInventoryEntry<T> {
    private final long serial;
    private final T stack;

    public GridInventoryEntry(long serial, T stack) {
        this.serial = serial;
        this.stack = stack;
    }

    public long getSerial() {
        return serial;
    }

    public T getStack() {
        return stack;
    }
}
