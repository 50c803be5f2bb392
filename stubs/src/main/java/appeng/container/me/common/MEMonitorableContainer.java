// Stand-in for AE2 8's MEMonitorableContainer: a powered terminal on a network node. It listens to
// its channel's monitor, gives each listed stack a serial, and on func_75142_b refreshes the
// entries it was told changed from the monitor's current list. handleInteraction is the client's
// click, which the single-player server handles at once.
package appeng.container.me.common;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IBaseMonitor;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IMEMonitorHandlerReceiver;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.container.AEBaseContainer;
import appeng.helpers.InventoryAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

public abstract class MEMonitorableContainer<T extends IAEStack<T>> extends AEBaseContainer
    implements IMEMonitorHandlerReceiver<T> {
    private final PlayerEntity player;
    private final IGridNode node;
    private final IStorageChannel<T> channel;
    protected final IMEMonitor<T> monitor;
    private final Map<Long, GridInventoryEntry<T>> entries = new LinkedHashMap<>();
    private final List<T> changed = new ArrayList<>();
    private long nextSerial;

    protected MEMonitorableContainer(int windowId, PlayerEntity player, IGridNode node, IStorageChannel<T> channel) {
        super(windowId, player, (IActionHost) () -> node);
        this.player = player;
        this.node = node;
        this.channel = channel;
        this.monitor = node.getGrid().getCache(IStorageGrid.class).getInventory(channel);
        monitor.addListener(this, null);
        for (T stack : monitor.getStorageList()) add(stack);
    }

    /**
     * Always true in this stub, unlike AE2, where a terminal reports whether its network has
     * power.
     */
    public boolean isPowered() {
        return true;
    }

    public IStorageChannel<T> getStorageChannel() {
        return channel;
    }

    public IGridNode getNetworkNode() {
        return node;
    }

    public Collection<GridInventoryEntry<T>> getEntries() {
        return entries.values();
    }

    protected T getStackBySerial(long serial) {
        GridInventoryEntry<T> entry = entries.get(serial);
        return entry == null ? null : entry.getStack().copy();
    }

    public void handleInteraction(long serial, InventoryAction action) {
        handleNetworkInteraction((ServerPlayerEntity) player, serial == -1 ? null : getStackBySerial(serial), action);
    }

    protected abstract void handleNetworkInteraction(ServerPlayerEntity player, T stack, InventoryAction action);

    private void add(T stack) {
        entries.put(nextSerial, new GridInventoryEntry<>(nextSerial++, stack.copy()));
    }

    @Override
    public void func_75142_b() {
        if (changed.isEmpty()) return;
        IItemList<T> current = monitor.getStorageList();
        for (T stack : changed) {
            T now = current.findPrecise(stack);
            GridInventoryEntry<T> entry = entries.values().stream()
                .filter(e -> e.getStack().equals(stack)).findFirst().orElse(null);
            if (entry == null) {
                if (now != null && now.getStackSize() > 0) add(now);
            } else if (now == null || now.getStackSize() <= 0) {
                entries.remove(entry.getSerial());
            } else {
                entries.put(entry.getSerial(), new GridInventoryEntry<>(entry.getSerial(), now.copy()));
            }
        }
        changed.clear();
    }

    @Override
    public boolean isValid(Object verificationToken) {
        return player.field_71070_bA == this;
    }

    @Override
    public void postChange(IBaseMonitor<T> monitor, Iterable<T> change, IActionSource actionSource) {
        for (T stack : change) changed.add(stack.copy());
    }

    @Override
    public void onListUpdate() {
        for (GridInventoryEntry<T> entry : entries.values()) changed.add(entry.getStack());
        for (T stack : monitor.getStorageList()) changed.add(stack);
    }
}
