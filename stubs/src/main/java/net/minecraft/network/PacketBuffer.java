// Stand-in for Minecraft 1.16.5's PacketBuffer: var-ints, var-longs and booleans over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class PacketBuffer {
    private final ByteBuf buffer;

    public PacketBuffer(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public PacketBuffer func_150787_b(int value) {
        return func_179254_b(value & 0xFFFFFFFFL);
    }

    public int func_150792_a() {
        return (int) func_179260_f();
    }

    /** Seven bits a byte, lowest first; the high bit says another byte follows. */
    public PacketBuffer func_179254_b(long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
        return this;
    }

    public long func_179260_f() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 63) throw new IllegalStateException("VarLong too big");
        }
    }

    public ByteBuf writeBoolean(boolean value) {
        return buffer.writeBoolean(value);
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }
}
