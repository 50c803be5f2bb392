// Stand-in for Forge 1.16.5's SimpleChannel. sendToServer writes the message's index and bytes into
// a PacketBuffer, reads them back as the single-player server would and runs the handler with the
// player as sender.
package net.minecraftforge.fml.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

public class SimpleChannel {
    private final List<Message<?>> messages = new ArrayList<>();

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, PacketBuffer> encoder,
                                      Function<PacketBuffer, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        messages.add(new Message<>(index, type, encoder, decoder, handler));
    }

    public <MSG> void sendToServer(MSG message) {
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        find(m -> m.type == message.getClass(), message.getClass()).write(message, buffer);
        int index = buffer.func_150792_a();
        // The handler has run by the time sendToServer returns, on the caller's thread; Forge's
        // channel only sends the packet, and the server handles it later.
        find(m -> m.index == index, index).receive(buffer);
    }

    private Message<?> find(java.util.function.Predicate<Message<?>> test, Object what) {
        return messages.stream().filter(test).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No message registered for " + what));
    }

    private static final class Message<MSG> {
        private final int index;
        private final Class<MSG> type;
        private final BiConsumer<MSG, PacketBuffer> encoder;
        private final Function<PacketBuffer, MSG> decoder;
        private final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        Message(int index, Class<MSG> type, BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder,
                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        void write(Object message, PacketBuffer buffer) {
            buffer.func_150787_b(index);
            encoder.accept(type.cast(message), buffer);
        }

        void receive(PacketBuffer buffer) {
            NetworkEvent.Context context = new NetworkEvent.Context(
                (ServerPlayerEntity) Minecraft.func_71410_x().field_71439_g);
            handler.accept(decoder.apply(buffer), () -> context);
        }
    }
}
