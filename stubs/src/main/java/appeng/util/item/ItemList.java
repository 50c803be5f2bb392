// Stand-in for AE2 8's item list: stacks kept by resource.
package appeng.util.item;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ItemList<T extends IAEStack<T>> implements IItemList<T> {
    private final Map<T, T> stacks = new LinkedHashMap<>();

    @Override
    public T findPrecise(T stack) {
        return stacks.get(stack);
    }

    /**
     * A null stack throws here, while AE2's list ignores it.
     */
    @Override
    public void addStorage(T stack) {
        T present = stacks.get(stack);
        if (present != null) present.incStackSize(stack.getStackSize());
        else stacks.put(stack.copy(), stack.copy());
    }

    @Override
    public Iterator<T> iterator() {
        return stacks.values().stream().filter(s -> s.getStackSize() > 0).iterator();
    }
}
