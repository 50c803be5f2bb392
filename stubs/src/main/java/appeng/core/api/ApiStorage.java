// Stand-in for AE2 8's storage API: the storage channels by type, AE2's items and fluids first,
// then those that addons register.
package appeng.core.api;

import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IFluidStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.fluids.util.AEFluidStack;
import appeng.util.item.AEItemStack;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public final class ApiStorage {
    private final Map<Class<?>, IStorageChannel<?>> channels = new LinkedHashMap<>();

    public ApiStorage() {
        // Here each channel is only a lambda that makes stacks; AE2 registers its own item and
        // fluid channel classes, which also read stacks from packets and tags.
        registerStorageChannel(IItemStorageChannel.class,
            input -> input instanceof ItemStack ? AEItemStack.fromItemStack((ItemStack) input) : null);
        registerStorageChannel(IFluidStorageChannel.class,
            input -> input instanceof FluidStack ? AEFluidStack.fromFluidStack((FluidStack) input) : null);
    }

    public <C extends IStorageChannel<?>> void registerStorageChannel(Class<C> type, C channel) {
        if (channels.putIfAbsent(type, channel) != null)
            throw new IllegalArgumentException("Storage channel " + type.getName() + " is already registered");
    }

    public <C extends IStorageChannel<?>> C getStorageChannel(Class<C> type) {
        C channel = type.cast(channels.get(type));
        if (channel == null) throw new IllegalArgumentException("No storage channel " + type.getName());
        return channel;
    }

    public Collection<IStorageChannel<?>> storageChannels() {
        return channels.values();
    }
}
