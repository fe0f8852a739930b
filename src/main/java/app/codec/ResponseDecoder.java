/*
 * Decodes a payload into one Message2: two strings that must be non-null for type and value, two
 * longs for time and id, then every byte from the reader's position up to its limit as data.
 * decode wraps that message as the only entry of its result.
 */
package app.codec;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.messages.DecodedMessages;

import app.util.ByteReader;
import app.util.BufferUtils;

import app.protocol.BinaryProtocolHandler;
import app.protocol.ProtocolRequest;

public final class ResponseDecoder extends BinaryProtocolHandler {
    public ResponseDecoder() {}

    @Override
    protected DecodedMessages decode(ProtocolRequest request, ByteBuffer payload) {
        DecodedMessages.Entry[] messages = {decodeMessage(new ByteReader(payload.array(), payload.limit()))};
        return new DecodedMessages(messages);
    }

    public Message2 decodeMessage(ByteReader reader) {
        String type = (String) BufferUtils.checkNotNull(reader.readString());
        String value = (String) BufferUtils.checkNotNull(reader.readString());
        long time = reader.readLong();
        long id = reader.readLong();
        byte[] bytes = reader.getData();
        int from = reader.getPosition();
        int to = reader.getLimit();
        // Copies the trailing bytes so the message does not share the payload's backing array.
        byte[] data = Arrays.copyOfRange(bytes, from, to);
        return new Message2(type, value, time, id, data);
    }
}
