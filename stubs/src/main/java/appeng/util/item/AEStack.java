// Stand-in for AE2 8's AEStack: the amount and resource equality shared by its stacks.
package appeng.util.item;

import appeng.api.storage.data.IAEStack;

public abstract class AEStack<T extends IAEStack<T>> implements IAEStack<T> {
    private long stackSize;

    protected AEStack(long stackSize) {
        this.stackSize = stackSize;
    }

    /** What the stack holds, without its amount; stacks with equal keys are one resource. */
    protected abstract Object key();

    @Override
    public long getStackSize() {
        return stackSize;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T setStackSize(long stackSize) {
        this.stackSize = stackSize;
        return (T) this;
    }

    @Override
    public void incStackSize(long amount) {
        stackSize += amount;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && key().equals(((AEStack<?>) other).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return stackSize + " x " + asItemStackRepresentation().func_200301_q().getString();
    }
}
