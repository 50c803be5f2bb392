// Stand-in for Forge 1.16.5's NetworkEvent: the context a packet handler runs in. The single-player
// server runs queued work at once.
package net.minecraftforge.fml.network;

import net.minecraft.entity.player.ServerPlayerEntity;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayerEntity sender;
        private boolean packetHandled;

        public Context(ServerPlayerEntity sender) {
            this.sender = sender;
        }

        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayerEntity getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
