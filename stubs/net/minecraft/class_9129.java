// Stand-in for the host (the game), written from the mod's callers: the packet buffer, on netty's
// ByteBuf. Reading past the end fails.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_9129 {
    private final ByteBuf buf;

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public short readUnsignedByte() {
        return this.buf.readUnsignedByte();
    }

    public boolean readBoolean() {
        return this.buf.readBoolean();
    }

    public double readDouble() {
        return this.buf.readDouble();
    }

    public int readInt() {
        return this.buf.readInt();
    }

    /** A var-int: seven bits a byte, low bits first, the top bit set while more follow. */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.buf.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too long");
    }

    public class_9129 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            this.buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.buf.writeByte(value);
        return this;
    }

    public UUID method_10790() {
        return new UUID(this.buf.readLong(), this.buf.readLong());
    }

    public class_9129 method_10797(UUID value) {
        this.buf.writeLong(value.getMostSignificantBits());
        this.buf.writeLong(value.getLeastSignificantBits());
        return this;
    }

    /**
     * This stub throws IllegalArgumentException for an over-long string, where the game's buffer
     * throws netty's DecoderException.
     */
    public String method_10800(int maxLength) {
        int bytes = this.method_10816();
        if (bytes < 0 || bytes > maxLength * 3) {
            throw new IllegalArgumentException("String of " + bytes + " bytes, longer than " + maxLength);
        }
        String value = this.buf.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String of " + value.length() + " chars, longer than " + maxLength);
        }
        return value;
    }

    public class_9129 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String of " + value.length() + " chars, longer than " + maxLength);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        this.method_10804(bytes.length);
        this.buf.writeBytes(bytes);
        return this;
    }

    /**
     * This stub reads a block position as three ints (12 bytes), unlike the game, which packs it
     * into a single long (8 bytes). A position written by the game cannot be read here, nor the
     * reverse.
     */
    public class_2338 method_10811() {
        return new class_2338(this.buf.readInt(), this.buf.readInt(), this.buf.readInt());
    }

    public class_9129 method_10807(class_2338 pos) {
        this.buf.writeInt(pos.method_10263()).writeInt(pos.method_10264()).writeInt(pos.method_10260());
        return this;
    }

    public class_9129 method_52997(int value) {
        this.buf.writeByte(value);
        return this;
    }

    public class_9129 method_52964(boolean value) {
        this.buf.writeBoolean(value);
        return this;
    }

    public class_9129 method_52940(double value) {
        this.buf.writeDouble(value);
        return this;
    }

    public class_9129 method_53002(int value) {
        this.buf.writeInt(value);
        return this;
    }
}
