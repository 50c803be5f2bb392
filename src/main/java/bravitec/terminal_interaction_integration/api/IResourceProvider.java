package bravitec.terminal_interaction_integration.api;

import appeng.api.storage.IStorageChannel;

/**
 * A resource shown in ME item terminals: the storage channel that holds it, the packet item that
 * stands for it and the handler of the containers that carry it. Higher priorities are asked first.
 */
public interface IResourceProvider {
    String getName();

    IStorageChannel<?> getStorageChannel();

    IPacketType getPacketType();

    IContainerHandler getContainerHandler();

    int getPriority();
}
