// Stand-in for AE2 8's IItemList: stacks of one channel, one a resource; iteration skips empty ones.
package appeng.api.storage.data;

public interface IItemList<T extends IAEStack<T>> extends Iterable<T> {
    /** The stored stack of the same resource, or null. */
    T findPrecise(T stack);

    /** Adds the amount to the resource's stack, or a copy as a new one. */
    void addStorage(T stack);
}
