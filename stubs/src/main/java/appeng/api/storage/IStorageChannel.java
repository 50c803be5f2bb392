// Stand-in for AE2 8's IStorageChannel: a kind of resource (items, fluids, an addon's own) and how
// its stacks and lists are made.
package appeng.api.storage;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.ItemList;

public interface IStorageChannel<T extends IAEStack<T>> {
    /** A stack of this channel made from the game's form of the resource, or null. */
    T createStack(Object input);

    default IItemList<T> createList() {
        return new ItemList<>();
    }
}
