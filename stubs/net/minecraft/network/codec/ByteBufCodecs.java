// Stand-in for Minecraft's ByteBufCodecs (the real one is not served by any registry): stream codecs for plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> {
                int v = value;
                while ((v & ~0x7F) != 0) {
                    buf.writeByte((v & 0x7F) | 0x80);
                    v >>>= 7;
                }
                buf.writeByte(v);
            },
            buf -> {
                int value = 0;
                for (int shift = 0; shift < 35; shift += 7) {
                    byte b = buf.readByte();
                    value |= (b & 0x7F) << shift;
                    if ((b & 0x80) == 0) {
                        return value;
                    }
                }
                throw new IllegalStateException("VarInt too big");
            });

    /**
     * There is no length limit on either side; vanilla's STRING_UTF8 caps strings at 32767
     * characters and rejects longer ones.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> {
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buf, bytes.length);
                buf.writeBytes(bytes);
            },
            buf -> {
                int length = VAR_INT.decode(buf);
                if (length < 0 || length > buf.readableBytes()) {
                    throw new IllegalStateException("Bad string length " + length);
                }
                byte[] bytes = new byte[length];
                buf.readBytes(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            });
}
