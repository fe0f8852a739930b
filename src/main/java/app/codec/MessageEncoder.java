/*
 * Serializes a message to bytes: type and value as UTF-8, each followed by a zero byte, then time
 * and id as big-endian 8-byte longs, then the data bytes as they stand. A null value is written as
 * an empty string.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class MessageEncoder {
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
    private final DataOutputStream out;

    public MessageEncoder() {
        out = new DataOutputStream(baos);
    }

    public byte[] encode(Message2 message) {
        // Clears the buffer left from the previous call so the returned array holds only this
        // message.
        baos.reset();
        try {
            writeCStr(out, message.type);
            String b = message.value;
            if (b == null) {
                b = "";
            }
            writeCStr(out, b);
            out.writeLong(message.time);
            out.writeLong(message.id);
            out.write(message.data);
            out.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Writes the string followed by a terminating zero byte
    private static void writeCStr(DataOutputStream out, String str) throws IOException {
        out.write(str.getBytes(StandardCharsets.UTF_8));
        out.writeByte(0);
    }
}
