/*
 * Implements IResourceProvider by returning the five values passed to its constructor, all held in
 * final fields. An addon can therefore register a provider without writing a class of its own. The
 * registry reads the priority when the provider is added and sorts by it. The container handler
 * may be null, and container lookups then skip this provider.
 */
package bravitec.terminal_interaction_integration.api;

import appeng.api.storage.IStorageChannel;

public final class SimpleResourceProvider implements IResourceProvider {
    private final String name;
    private final IStorageChannel<?> storageChannel;
    private final IPacketType packetType;
    private final IContainerHandler containerHandler;
    private final int priority;

    public SimpleResourceProvider(String name, IStorageChannel<?> storageChannel, IPacketType packetType,
                                  IContainerHandler containerHandler, int priority) {
        this.name = name;
        this.storageChannel = storageChannel;
        this.packetType = packetType;
        this.containerHandler = containerHandler;
        this.priority = priority;
    }

    @Override public String getName() { return name; }
    @Override public IStorageChannel<?> getStorageChannel() { return storageChannel; }
    @Override public IPacketType getPacketType() { return packetType; }
    @Override public IContainerHandler getContainerHandler() { return containerHandler; }
    @Override public int getPriority() { return priority; }
}
